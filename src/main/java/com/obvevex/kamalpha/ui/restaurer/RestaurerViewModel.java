/*
 * Empty ViewModel with no state or behaviour for its screen.
 */
package com.obvevex.kamalpha.ui.restaurer;

import androidx.lifecycle.ViewModel;

public class RestaurerViewModel extends ViewModel {

    public RestaurerViewModel() {
    }
}
