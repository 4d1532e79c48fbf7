/*
 * One perk as the perk screens parse it from the backend's JSON: a numeric id, name, image
 * reference for Glide and description. All four are fixed at construction and only read
 * afterwards.
 */
package com.example.dbdwiki.models.perks;

public class PerksGlobalesResponse {
    private int idPerk;
    private String nombre;
    private String imagen;
    private String descripcion;

    public PerksGlobalesResponse(int idPerk, String nombre, String imagen, String descripcion) {
        this.idPerk = idPerk;
        this.nombre = nombre;
        this.imagen = imagen;
        this.descripcion = descripcion;
    }

    public int getIdPerk() {
        return idPerk;
    }

    public String getNombre() {
        return nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
