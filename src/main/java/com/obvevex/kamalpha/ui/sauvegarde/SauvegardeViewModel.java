/*
 * Empty ViewModel with no state or behaviour for its screen.
 */
package com.obvevex.kamalpha.ui.sauvegarde;

import androidx.lifecycle.ViewModel;

public class SauvegardeViewModel extends ViewModel {

    public SauvegardeViewModel() {
    }
}
