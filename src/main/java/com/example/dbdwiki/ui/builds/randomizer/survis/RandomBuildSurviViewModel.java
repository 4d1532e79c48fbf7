/*
 * Empty view model for the survivor page; it holds no state.
 */
package com.example.dbdwiki.ui.builds.randomizer.survis;

import androidx.lifecycle.ViewModel;

public class RandomBuildSurviViewModel extends ViewModel {
}
