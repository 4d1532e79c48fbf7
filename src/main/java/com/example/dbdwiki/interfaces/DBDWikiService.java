/*
 * Declares the backend's HTTP calls as Retrofit methods. Each returns a Call that the caller must
 * enqueue or execute, and bodies go to and from JSON through the converter the Retrofit instance
 * was built with.
 */
package com.example.dbdwiki.interfaces;

import com.example.dbdwiki.models.builds.BuildsPerks;
import com.example.dbdwiki.models.login.User;
import com.example.dbdwiki.models.perfil.PerfilResponse;
import com.example.dbdwiki.models.registro.Registro;
import com.example.dbdwiki.models.registro.Usuario;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

//use retrofit to provide a rest client to our android app
public interface DBDWikiService {

    //we specify the path of the request
    @POST("ws/android/login")
    Call<Usuario> loginUsuario(@Body User userLogin);

    @POST("ws/android/registro")
    Call<JsonArray> anadirUsuario(@Body Registro registerUser);

    @POST("ws/android/builds/guardar2")
    Call<Void> perksBuilds(@Body BuildsPerks perksBuild);

    /**
     * The user name replaces {usuario} in the path, URL-encoded by Retrofit. These paths have no
     * leading slash, so they are resolved relative to the base URL.
     */
    @DELETE("android/perfil/borrar/{usuario}")
    Call<JsonArray> borrarPerfil(@Path("usuario") String usuario);

    @PUT("android/perfil/cambiar/")
    Call<JsonObject> updatePerfil(@Body PerfilResponse updateUser);

    @DELETE("builds/android/mis_builds/borrar/{id}")
    Call<JsonPrimitive> borrarBuild(@Path("id") int id);

}
