/*
 * Empty view model; the step-two fragment obtains it but keeps no state in it.
 */
package com.example.dbdwiki.ui.builds.crear.survis.paso2;

import androidx.lifecycle.ViewModel;

public class CrearPerksSurvisViewModel extends ViewModel {

    public CrearPerksSurvisViewModel() {}
}
