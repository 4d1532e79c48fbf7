/*
 * Empty view model for the killer page; it holds no state.
 */
package com.example.dbdwiki.ui.builds.randomizer.killers;

import androidx.lifecycle.ViewModel;

public class RandomBuildKillerViewModel extends ViewModel {
}
