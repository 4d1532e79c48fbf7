/*
 * Holds the step-one form values as LiveData; the fragment's text watcher sets nombre and
 * descricion to trimmed text after each edit.
 */
package com.example.dbdwiki.ui.builds.crear.killers.paso1;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CrearKillersViewModel extends ViewModel {

    /**
     * Public, so reachable both directly and through the getters.
     */
    public MutableLiveData<String> nombre = new MutableLiveData<>();
    public MutableLiveData<String> descricion = new MutableLiveData<>();
    public MutableLiveData<String> id = new MutableLiveData<>();

    public MutableLiveData<String> getNombre() {
        return nombre;
    }

    public MutableLiveData<String> getDescricion() {
        return descricion;
    }

    public MutableLiveData<String> getId() {
        return id;
    }
}
