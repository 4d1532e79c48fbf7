/*
 * Wraps a single user-name string, set by the constructor and read or replaced through its
 * accessors.
 */
package com.example.dbdwiki.models.perfil;

public class DeleteResponse {
    private String nomUsu;

    public DeleteResponse(String nomUsu) {
        this.nomUsu = nomUsu;
    }

    public String getNomUsu() {
        return nomUsu;
    }

    public void setNomUsu(String nomUsu) {
        this.nomUsu = nomUsu;
    }
}
