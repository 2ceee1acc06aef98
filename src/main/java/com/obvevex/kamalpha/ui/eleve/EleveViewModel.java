/*
 * Holds the fixed button label for EleveFragment as LiveData, set once when the view model is
 * created.
 */
package com.obvevex.kamalpha.ui.eleve;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class EleveViewModel extends ViewModel {
    private final MutableLiveData<String> mText;

    public EleveViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("AJOUTER UN APPRENANT");

    }

    public LiveData<String> getText() {
        return mText;
    }


}
