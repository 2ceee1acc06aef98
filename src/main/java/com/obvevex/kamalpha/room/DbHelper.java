/*
 * Singleton that runs each user_items operation on its own single-thread executor and reports the
 * outcome through a DbCallback. Tasks run one at a time in submission order, and callbacks are
 * invoked on that worker thread, not the main thread. Failures thrown by the DAO go to onFailure
 * instead of propagating to the caller.
 */
package com.obvevex.kamalpha.room;

import android.content.Context;

import com.obvevex.kamalpha.callback.DbCallback;
import com.obvevex.kamalpha.models.ItemUserModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DbHelper {
    private final AppDatabase appDatabase;
    private final ExecutorService executorService;

    // Instance unique de DbHelper (Singleton)
    private static DbHelper instance;

    // Constructeur privé
    private DbHelper(Context context) {
        // Only the context from the first getInstance call reaches AppDatabase; contexts passed on
        // later calls are ignored.
        appDatabase = AppDatabase.getInstance(context);
        // A single thread runs tasks in FIFO order, so an insert submitted before a getAllUsers is
        // visible to that read.
        executorService = Executors.newSingleThreadExecutor(); // 1 thread suffit
    }

    // Méthode pour obtenir l'instance unique de DbHelper
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    // ------------------ CRUD ------------------

    public void insertUser(ItemUserModel user, DbCallback<Void> callback) {
        executorService.execute(() -> {
            try {
                appDatabase.itemUserDao().insertUser(user);
                // onSuccess runs inside the try, so an exception thrown by the callback itself is
                // caught and passed to onFailure on the same callback.
                callback.onSuccess(null);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void getAllUsers(DbCallback<List<ItemUserModel>> callback) {
        executorService.execute(() -> {
            try {
                // The list is read and delivered on the worker thread; a UI caller must switch
                // threads before touching views.
                callback.onSuccess(appDatabase.itemUserDao().getAllUsers());
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void getUserById(final int id, DbCallback<ItemUserModel> callback) {
        executorService.execute(() -> {
            try {
                ItemUserModel user = appDatabase.itemUserDao().getUserById(id);
                callback.onSuccess(user); // peut être null si non trouvé
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void updateUser(ItemUserModel user, DbCallback<Void> callback) {
        executorService.execute(() -> {
            try {
                // Room's @Update matches the row by primary key, so a user whose id has no row
                // changes nothing and still reaches onSuccess.
                appDatabase.itemUserDao().updateUser(user);
                callback.onSuccess(null);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public void deleteUser(ItemUserModel user, DbCallback<Void> callback) {
        executorService.execute(() -> {
            try {
                appDatabase.itemUserDao().deleteUser(user);
                callback.onSuccess(null);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Suppression par id (évite de recréer un ItemUserModel). */
    public void deleteUserById(final int id, DbCallback<Void> callback) {
        executorService.execute(() -> {
            try {
                // Deletes by primary key alone; an id with no row deletes nothing and still
                // reports success.
                appDatabase.itemUserDao().deleteUserById(id);
                callback.onSuccess(null);
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
