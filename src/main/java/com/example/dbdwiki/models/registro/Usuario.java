package com.example.dbdwiki.models.registro;

/**
 * What the login answers when the user and password match.
 */
public class Usuario {
    private String usuario;
    private String email;
}
