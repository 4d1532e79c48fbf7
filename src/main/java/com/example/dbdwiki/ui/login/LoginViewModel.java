/*
 * Holds the login form's trimmed user name and password as LiveData, written by LoginFragment's
 * text watcher on every edit.
 */
package com.example.dbdwiki.ui.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LoginViewModel extends ViewModel {
    public MutableLiveData<String> usuario = new MutableLiveData<>();
    public MutableLiveData<String> password = new MutableLiveData<>();

    public MutableLiveData<String> getUsuario() { return usuario; }

    public MutableLiveData<String> getPassword() {return password; }
}
