/*
 * Plain holder for a perk's int id and two strings, set by the constructor and changed afterwards
 * only through its setters. Its three fields have the same names and types as the first three of
 * PerksResponse, which adds a description.
 */
package com.example.dbdwiki.models.builds;

public class MisBuildPerks {
    private int idPerk;
    private String imagenPerk;
    private String nombrePerk;

    public MisBuildPerks(int idPerk, String imagenPerk, String nombrePerk) {
        this.idPerk = idPerk;
        this.imagenPerk = imagenPerk;
        this.nombrePerk = nombrePerk;
    }

    public int getIdPerk() {
        return idPerk;
    }

    public void setIdPerk(int idPerk) {
        this.idPerk = idPerk;
    }

    public String getImagenPerk() {
        return imagenPerk;
    }

    public void setImagenPerk(String imagenPerk) {
        this.imagenPerk = imagenPerk;
    }

    public String getNombrePerk() {
        return nombrePerk;
    }

    public void setNombrePerk(String nombrePerk) {
        this.nombrePerk = nombrePerk;
    }
}
