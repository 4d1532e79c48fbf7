/*
 * Empty view model with no fields or methods beyond those ViewModel provides.
 */
package com.example.dbdwiki.ui.builds.crear;

import androidx.lifecycle.ViewModel;

public class CrearViewModel extends ViewModel {
}
