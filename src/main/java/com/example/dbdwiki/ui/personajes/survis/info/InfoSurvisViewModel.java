/*
 * Empty view model for the survivor info screen; it holds no state.
 */
package com.example.dbdwiki.ui.personajes.survis.info;

import androidx.lifecycle.ViewModel;

public class InfoSurvisViewModel extends ViewModel {
}
