/*
 * Empty ViewModel; KillersFragment obtains it but keeps no state in it.
 */
package com.example.dbdwiki.ui.personajes.killers;

import androidx.lifecycle.ViewModel;

public class KillersViewModel extends ViewModel {

}
