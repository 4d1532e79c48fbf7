/*
 * Empty ViewModel that MBKillersFragment obtains in onActivityCreated; it holds no state.
 */
package com.example.dbdwiki.ui.builds.misBuilds.killers;

import androidx.lifecycle.ViewModel;

public class MBKillersViewModel extends ViewModel {
}
