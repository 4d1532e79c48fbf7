package com.example.dbdwiki.ui.perfil;

import com.example.dbdwiki.ui.register.RegisterViewModel;

/**
 * The profile form holds the same three values as the register form.
 */
public class PerfilViewModel extends RegisterViewModel {
}
