/*
 * Plain holder for a build's int id and two strings, set by the constructor and changed afterwards
 * only through its setters.
 */
package com.example.dbdwiki.models.builds;

public class MisBuilds {
    /**
     * An int, the same type borrarBuild puts into its {id} path segment, so getIdBuild's value can
     * be passed to it as is.
     */
    private int idBuild;
    private String nombreUsu;
    private String nomBuild;

    public MisBuilds(int idBuild, String nombreUsu, String nomBuild) {
        this.idBuild = idBuild;
        this.nombreUsu = nombreUsu;
        this.nomBuild = nomBuild;
    }

    public int getIdBuild() {
        return idBuild;
    }

    public void setIdBuild(int idBuild) {
        this.idBuild = idBuild;
    }

    public String getNombreUsu() {
        return nombreUsu;
    }

    public void setNombreUsu(String nombreUsu) {
        this.nombreUsu = nombreUsu;
    }

    public String getNomBuild() {
        return nomBuild;
    }

    public void setNomBuild(String nomBuild) {
        this.nomBuild = nomBuild;
    }
}
