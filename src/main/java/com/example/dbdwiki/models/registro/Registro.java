/*
 * Carries the user name, e-mail and password of one registration, fixed at construction and with
 * no getters.
 */
package com.example.dbdwiki.models.registro;

public class Registro {
    private String usuario;
    private String email;
    private String password;

    public Registro(String usuario, String email, String password) {
        this.usuario = usuario;
        this.email = email;
        this.password = password;
    }
}
