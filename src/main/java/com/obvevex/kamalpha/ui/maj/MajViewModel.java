/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.obvevex.kamalpha.ui.maj;

import androidx.lifecycle.ViewModel;

public class MajViewModel extends ViewModel {
}
