/*
 * Empty ViewModel that InfoKillersFragment obtains without keeping state in it.
 */
package com.example.dbdwiki.ui.personajes.killers.info;

import androidx.lifecycle.ViewModel;

public class InfoKillersViewModel extends ViewModel {

}
