/*
 * Implements ItemUserDao over the Room database with hand-written SQL. It has three entity
 * adapters for insert, delete and update, a shared prepared statement for delete by id, and one
 * cursor mapper used by both reads. Each write runs in its own transaction, which is committed
 * only if the statement returns without throwing. Insert and update fill positions 2 to 8 through
 * bindColumns, so both SQL column lists, the _texts array and query's constructor call must keep
 * the same field order.
 */
package com.obvevex.kamalpha.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvevex.kamalpha.models.ItemUserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemUserDao_Impl implements ItemUserDao {
  private final RoomDatabase __db;

  // Adapters are built once in the constructor and reused for every call.
  private final EntityInsertionAdapter<ItemUserModel> __insertionAdapterOfItemUserModel;

  private final EntityDeletionOrUpdateAdapter<ItemUserModel> __deletionAdapterOfItemUserModel;

  private final EntityDeletionOrUpdateAdapter<ItemUserModel> __updateAdapterOfItemUserModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserById;

  public ItemUserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemUserModel = new EntityInsertionAdapter<ItemUserModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh key; any other id is
        // inserted as given. OR ABORT makes an insert whose id already exists fail with a
        // constraint error instead of overwriting.
        return "INSERT OR ABORT INTO `user_items` (`id`,`userId`,`icon`,`currentClasse`,`nom`,`prenom`,`dateNaissance`,`currentAge`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ItemUserModel entity) {
        statement.bindLong(1, entity.getId());
        bindColumns(statement, entity);
      }
    };
    this.__deletionAdapterOfItemUserModel = new EntityDeletionOrUpdateAdapter<ItemUserModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id is matched; the other fields of the passed object play no part, and an
        // unknown id deletes nothing.
        return "DELETE FROM `user_items` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ItemUserModel entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfItemUserModel = new EntityDeletionOrUpdateAdapter<ItemUserModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Parameter 1 sets id and parameter 9 selects the row, and both come from getId, so the
        // key never changes. An id with no row updates nothing.
        return "UPDATE OR ABORT `user_items` SET `id` = ?,`userId` = ?,`icon` = ?,`currentClasse` = ?,`nom` = ?,`prenom` = ?,`dateNaissance` = ?,`currentAge` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ItemUserModel entity) {
        statement.bindLong(1, entity.getId());
        bindColumns(statement, entity);
        // Position 9 is the WHERE id; bindColumns has already filled 2 to 8.
        statement.bindLong(9, entity.getId());
      }
    };
    // A SharedSQLiteStatement is compiled once and reused through the acquire and release calls in
    // deleteUserById.
    this.__preparedStmtOfDeleteUserById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_items WHERE id = ?";
      }
    };
  }

  /** Binds columns 2 to 8, shared by the insert and the update. */
  private static void bindColumns(final SupportSQLiteStatement statement,
      final ItemUserModel entity) {
    // Array order fixes the positions: index i goes to i + 2, so userId is 2, icon 3,
    // currentClasse 4, nom 5, prenom 6 and dateNaissance 7. A null string is bound as SQL NULL
    // rather than passed to bindString.
    final String[] _texts = {entity.getUserId(), entity.getIcon(), entity.getCurrentClasse(),
        entity.getNom(), entity.getPrenom(), entity.getDateNaissance()};
    for (int _i = 0; _i < _texts.length; _i++) {
      if (_texts[_i] == null) {
        statement.bindNull(_i + 2);
      } else {
        statement.bindString(_i + 2, _texts[_i]);
      }
    }
    // currentAge takes the last position, right after the six texts.
    statement.bindLong(8, entity.getCurrentAge());
  }

  @Override
  public void insertUser(final ItemUserModel user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back.
    try {
      __insertionAdapterOfItemUserModel.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(final ItemUserModel user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfItemUserModel.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final ItemUserModel user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfItemUserModel.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the try, and the outer finally returns the shared statement
    // even if the delete throws, so the next call can acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserById.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteUserById.release(_stmt);
    }
  }

  @Override
  public List<ItemUserModel> getAllUsers() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_items", 0);
    return query(_statement);
  }

  @Override
  public ItemUserModel getUserById(final int id) {
    // id is the primary key, so at most one row comes back; an empty result becomes null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_items WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final List<ItemUserModel> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<ItemUserModel> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name, so the table's column order does not matter; a
      // missing column throws instead of returning -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfCurrentClasse = CursorUtil.getColumnIndexOrThrow(_cursor, "currentClasse");
      final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
      final int _cursorIndexOfPrenom = CursorUtil.getColumnIndexOrThrow(_cursor, "prenom");
      final int _cursorIndexOfDateNaissance = CursorUtil.getColumnIndexOrThrow(_cursor, "dateNaissance");
      final int _cursorIndexOfCurrentAge = CursorUtil.getColumnIndexOrThrow(_cursor, "currentAge");
      // Presized to the row count, which is 0 for an empty table, giving an empty list rather than
      // null.
      final List<ItemUserModel> _result = new ArrayList<ItemUserModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The arguments must follow ItemUserModel's constructor order: id, userId, icon,
        // currentClasse, nom, prenom, dateNaissance, currentAge.
        _result.add(new ItemUserModel(_cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfUserId), _cursor.getString(_cursorIndexOfIcon),
            _cursor.getString(_cursorIndexOfCurrentClasse), _cursor.getString(_cursorIndexOfNom),
            _cursor.getString(_cursorIndexOfPrenom), _cursor.getString(_cursorIndexOfDateNaissance),
            _cursor.getInt(_cursorIndexOfCurrentAge)));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column is an int or a String.
    return Collections.emptyList();
  }
}
