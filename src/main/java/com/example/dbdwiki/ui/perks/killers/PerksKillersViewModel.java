/*
 * Empty ViewModel with no state; PerksKillersFragment obtains it through ViewModelProvider.
 */
package com.example.dbdwiki.ui.perks.killers;

import androidx.lifecycle.ViewModel;

public class PerksKillersViewModel extends ViewModel {
}
