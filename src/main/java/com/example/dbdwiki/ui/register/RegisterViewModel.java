/*
 * Holds the register form's e-mail, user name and password as MutableLiveData held by a ViewModel.
 * The fields are public, and each getter returns the same object as the field. PerfilViewModel
 * extends it and adds nothing.
 */
package com.example.dbdwiki.ui.register;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RegisterViewModel extends ViewModel {
    public MutableLiveData<String> email = new MutableLiveData<>();
    public MutableLiveData<String> usuario = new MutableLiveData<>();
    public MutableLiveData<String> password = new MutableLiveData<>();

    public MutableLiveData<String> getEmail() { return email; }

    public MutableLiveData<String> getUsuario() { return usuario; }

    public MutableLiveData<String> getPassword() { return password; }
}
