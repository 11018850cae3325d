/*
 * Empty ViewModel subclass with no state or methods of its own.
 */
package com.sytenia.lite.win.viewmodels;

import androidx.lifecycle.ViewModel;

public class TaskViewModel extends ViewModel {
}
