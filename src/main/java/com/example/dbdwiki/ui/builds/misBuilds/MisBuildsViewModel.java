/*
 * Empty ViewModel; MisBuildsFragment declares a field of this type but never obtains one.
 */
package com.example.dbdwiki.ui.builds.misBuilds;

import androidx.lifecycle.ViewModel;

public class MisBuildsViewModel extends ViewModel {
}
