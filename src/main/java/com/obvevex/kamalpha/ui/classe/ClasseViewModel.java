/*
 * Keeps one observable string, set once at construction and exposed read-only as LiveData.
 */
package com.obvevex.kamalpha.ui.classe;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ClasseViewModel extends ViewModel {

    private final MutableLiveData<String> mText;

    public ClasseViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
    }

    /**
     * Callers get the LiveData type, so only this class can change the value.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
