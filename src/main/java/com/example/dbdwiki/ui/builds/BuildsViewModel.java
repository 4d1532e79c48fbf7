/*
 * Empty view model that BuildsFragment obtains scoped to itself; it holds no state.
 */
package com.example.dbdwiki.ui.builds;

import androidx.lifecycle.ViewModel;

public class BuildsViewModel extends ViewModel {
}
