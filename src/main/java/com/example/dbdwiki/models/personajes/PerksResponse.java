/*
 * Holds one perk's int id, image string, name and description, all given to the constructor. The
 * first three fields match MisBuildPerks in name and type, so the description is the only extra
 * field.
 */
package com.example.dbdwiki.models.personajes;

public class PerksResponse { //idPerk, imagenPerk, nombrePerk, descripcionPerk
    private int idPerk;
    private String imagenPerk;
    private String nombrePerk;
    private String descripcionPerk;

    /**
     * Assigns every argument as is with no checks, so null strings are kept, as is any int id,
     * including zero or a negative value.
     */
    public PerksResponse(int idPerk, String imagenPerk, String nombrePerk, String descripcionPerk) {
        this.idPerk = idPerk;
        this.imagenPerk = imagenPerk;
        this.nombrePerk = nombrePerk;
        this.descripcionPerk = descripcionPerk;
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

    public String getDescripcionPerk() {
        return descripcionPerk;
    }

    public void setDescripcionPerk(String descripcionPerk) {
        this.descripcionPerk = descripcionPerk;
    }
}
