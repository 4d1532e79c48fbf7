/*
 * Holds a user name and a password; only the name can be read back, while the password can only be
 * set.
 */
package com.example.dbdwiki.models.login;

public class User {
    private String usuario;
    private String password;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
