/*
 * Declares an empty ViewModel subclass with no fields or methods.
 */
package com.example.dbdwiki.ui.perks;

import androidx.lifecycle.ViewModel;

public class PerksViewModel extends ViewModel {
}
