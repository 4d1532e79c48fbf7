/*
 * One killer character together with its power: the character's id, name, image, description and
 * type, plus the power's id, name and description. All of them are fixed at construction; the two
 * ids and the type have no getter.
 */
package com.example.dbdwiki.models.personajes;

public class KillersResponse {
    private int idPersonaje;
    private String nombre;
    private String imagen;
    private String descripcion;
    private String tipo;
    private int idPoder;
    private String nombrePoder;
    private String descripcionPoder;

    /**
     * The image comes before the description here, while SurvisResponse takes them the other way
     * round, so callers must follow each constructor's own order.
     */
    public KillersResponse(int idPersonaje, String nombre, String imagen, String descripcion, String tipo, int idPoder, String nombrePoder, String descripcionPoder) {
        this.idPersonaje = idPersonaje;
        this.nombre = nombre;
        this.imagen = imagen;
        this.descripcion = descripcion;
        this.tipo = tipo;
        this.idPoder = idPoder;
        this.nombrePoder = nombrePoder;
        this.descripcionPoder = descripcionPoder;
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

    public String getNombrePoder() {
        return nombrePoder;
    }

    public String getDescripcionPoder() {
        return descripcionPoder;
    }
}
