/*
 * Empty view model for the welcome screen; it holds no state.
 */
package com.example.dbdwiki.ui.welcome;

import androidx.lifecycle.ViewModel;

public class WelcomeViewModel extends ViewModel {

}
