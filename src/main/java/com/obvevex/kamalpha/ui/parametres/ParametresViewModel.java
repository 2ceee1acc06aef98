/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.obvevex.kamalpha.ui.parametres;

import androidx.lifecycle.ViewModel;

public class ParametresViewModel extends ViewModel {
}
