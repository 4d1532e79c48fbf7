/*
 * Holds no state; the perk step obtains it but uses nothing from it.
 */
package com.example.dbdwiki.ui.builds.crear.killers.paso2;

import androidx.lifecycle.ViewModel;

public class CrearPerksKillerViewModel extends ViewModel {
}
