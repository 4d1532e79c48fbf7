/*
 * Empty ViewModel that MBSurvisFragment obtains in onActivityCreated; it holds no state.
 */
package com.example.dbdwiki.ui.builds.misBuilds.survis;

import androidx.lifecycle.ViewModel;

public class MBSurvisViewModel extends ViewModel {
}
