/*
 * Empty view model for the tab screen; it holds no state.
 */
package com.example.dbdwiki.ui.builds.randomizer;

import androidx.lifecycle.ViewModel;

public class RandomizerViewModel extends ViewModel {
}
