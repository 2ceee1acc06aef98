/*
 * Empty ViewModel with no state or behaviour for its screen.
 */
package com.obvevex.kamalpha.ui.propos;

import androidx.lifecycle.ViewModel;

public class ProposViewModel extends ViewModel {

    public ProposViewModel() {
    }
}
