/*
 * Empty ViewModel that SurvisFragment obtains without keeping state in it.
 */
package com.example.dbdwiki.ui.personajes.survis;

import androidx.lifecycle.ViewModel;

public class SurvisViewModel extends ViewModel {

}
