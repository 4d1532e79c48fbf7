/*
 * Empty ViewModel with no state; InfoPerksKillersFragment obtains it through ViewModelProvider.
 */
package com.example.dbdwiki.ui.perks.killers.info;

import androidx.lifecycle.ViewModel;

public class InfoPerksKillersViewModel extends ViewModel {
}
