/*
 * Holds the build name, description and id as LiveData for step one. The fragment writes name and
 * description on every edit. Nothing in the shown code sets id.
 */
package com.example.dbdwiki.ui.builds.crear.survis.paso1;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CrearSurvisViewModel extends ViewModel {

    public MutableLiveData<String> nombre;
    public MutableLiveData<String> descricion;
    public MutableLiveData<String> id;

    public CrearSurvisViewModel() {
        nombre = new MutableLiveData<>();
        descricion = new MutableLiveData<>();
        id = new MutableLiveData<>();
    }

    public MutableLiveData<String> getNombre(){
        return nombre;
    }

    public MutableLiveData<String> getDescricion() {
        return descricion;
    }

    public MutableLiveData<String> getId() {
        return id;
    }
}
