/*
 * Holds the learners shown on the home screen as LiveData, filled by loadItems from DbHelper's
 * getAllUsers callback.
 */
package com.obvevex.kamalpha.ui.home;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvevex.kamalpha.callback.DbCallback;
import com.obvevex.kamalpha.models.ItemUserModel;
import com.obvevex.kamalpha.room.DbHelper;

import java.util.List;

public class HomeViewModel extends ViewModel {

    private final MutableLiveData<List<ItemUserModel>> items = new MutableLiveData<>();

    public LiveData<List<ItemUserModel>> getItems() {
        return items;
    }

    public void loadItems(Context context) {

        // Each call starts a new query and a success replaces the whole list.
        DbHelper.getInstance(context).getAllUsers(new DbCallback<List<ItemUserModel>>() {
            @Override
            public void onSuccess(List<ItemUserModel> data) {

                Log.d("HomeViewModel", "Data loaded: " + data.size());

                // postValue can be called from any thread and delivers the list to observers on
                // the main thread.
                items.postValue(data); // thread safe
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failure is only logged; the list keeps its previous value, or stays unset
                // before any success.
                Log.e("HomeViewModel", "Chargement des apprenants impossible", throwable);
            }
        });

    }
}
