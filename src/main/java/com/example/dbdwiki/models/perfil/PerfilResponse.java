/*
 * Profile data made of user name, e-mail and password, all fixed at construction; only the name
 * and the e-mail have getters.
 */
package com.example.dbdwiki.models.perfil;

public class PerfilResponse {
    private String usuario;
    private String email;
    private String password;

    public PerfilResponse(String usuario, String email, String password) {
        this.usuario = usuario;
        this.email = email;
        this.password = password;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getEmail() {
        return email;
    }
}
