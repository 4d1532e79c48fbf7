/*
 * One survivor character: id, name, description, image and type, all fixed at construction; the
 * type is stored but has no getter.
 */
package com.example.dbdwiki.models.personajes;

public class SurvisResponse { //idPersonaje, nombre, descripcion, imagen, tipo
    private int idPersonaje;
    private String nombre;
    private String descripcion;
    private String imagen;
    private String tipo;

    /**
     * The description comes before the image, as the note on the class lists them; swapping the
     * two string arguments would compile but show text where a picture is expected.
     */
    public SurvisResponse(int idPersonaje, String nombre, String descripcion, String imagen, String tipo) {
        this.idPersonaje = idPersonaje;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.imagen = imagen;
        this.tipo = tipo;
    }

    public int getIdPersonaje() {
        return idPersonaje;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getImagen() {
        return imagen;
    }
}
