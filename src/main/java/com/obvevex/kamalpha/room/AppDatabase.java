/*
 * Defines the app's Room database over the user-item and progression tables, and hands out one
 * lazily built instance that every caller shares.
 */
package com.obvevex.kamalpha.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obvevex.kamalpha.models.ItemUserModel;
import com.obvevex.kamalpha.models.ProgressionEntity;

/**
 * Raising this version wipes stored data, because the builder below falls back to destructive
 * migration instead of migrating.
 */
@Database(entities = {ItemUserModel.class, ProgressionEntity.class}, version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Set once under the class lock in getInstance, then returned to every later caller.
    private static volatile AppDatabase instance;

    public abstract ItemUserDao itemUserDao();

    public abstract ProgressionDao progressionDao();

    /** Construite une seule fois, partagée par DbHelper et ProgressRepository. */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the shared database never keeps an Activity alive.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "user_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
