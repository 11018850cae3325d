/*
 * Empty ViewModel that adds no fields or methods to its base class.
 */
package com.sytenia.lite.win.viewmodels;

import androidx.lifecycle.ViewModel;

public class GamePlayedViewModel extends ViewModel {
}
