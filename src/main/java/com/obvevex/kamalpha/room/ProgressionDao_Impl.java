/*
 * Implements ProgressionDao with one insertion adapter, whose INSERT OR REPLACE backs upsert. Both
 * reads bind their arguments and share query, which maps each cursor row to a ProgressionEntity.
 * upsert runs in its own transaction. Reads give null or an empty list when nothing matches. score
 * and bareme are nullable doubles: they are bound as NULL on write and checked with isNull on
 * read, so a missing score stays distinct from 0.
 */
package com.obvevex.kamalpha.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvevex.kamalpha.models.ProgressionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProgressionDao_Impl implements ProgressionDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every upsert.
  private final EntityInsertionAdapter<ProgressionEntity> __insertionAdapterOfProgressionEntity;

  public ProgressionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE: a row with the same (eleveId, activiteId) is replaced through the unique index.
    this.__insertionAdapterOfProgressionEntity = new EntityInsertionAdapter<ProgressionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) lets an entity with id 0 receive a new key. A replace removes the
        // conflicting row and inserts a new one, so an entity built with id 0 for an existing
        // (eleveId, activiteId) pair replaces the old row under a new id.
        return "INSERT OR REPLACE INTO `progression` (`id`,`eleveId`,`classe`,`activiteId`,`type`,`statut`,`score`,`bareme`,`tentatives`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final ProgressionEntity entity) {
        // Positions: 1 id, 2 eleveId, 3 to 6 classe, activiteId, type and statut, 7 score, 8
        // bareme, 9 tentatives, 10 updatedAt.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getEleveId());
        // Index i goes to position i + 3, so statut at index 3 lands in position 6; null texts
        // become SQL NULL.
        final String[] _texts = {entity.getClasse(), entity.getActiviteId(), entity.getType(),
            entity.getStatut()};
        for (int _i = 0; _i < _texts.length; _i++) {
          if (_texts[_i] == null) {
            statement.bindNull(_i + 3);
          } else {
            statement.bindString(_i + 3, _texts[_i]);
          }
        }
        // getScore returns a boxed value that may be null; binding NULL keeps not scored separate
        // from a score of 0.0.
        if (entity.getScore() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getScore());
        }
        if (entity.getBareme() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getBareme());
        }
        statement.bindLong(9, entity.getTentatives());
        // updatedAt is written exactly as the caller set it; no time is stamped here.
        statement.bindLong(10, entity.getUpdatedAt());
      }
    };
  }

  @Override
  public void upsert(final ProgressionEntity progression) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, the transaction is not marked successful, and endTransaction rolls
      // it back.
      __insertionAdapterOfProgressionEntity.insert(progression);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ProgressionEntity getForEleveAndActivite(final int eleveId, final String activiteId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM progression WHERE eleveId = ? AND activiteId = ?", 2);
    _statement.bindLong(1, eleveId);
    // A null activiteId is bound as NULL, and activiteId = NULL is never true in SQL, so a null
    // argument finds no row and the method returns null.
    bindNullable(_statement, 2, activiteId);
    final List<ProgressionEntity> _result = query(_statement);
    // The unique index on (eleveId, activiteId) allows at most one row, so taking the first is
    // enough.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<ProgressionEntity> getForEleveAndClasse(final int eleveId, final String classe) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM progression WHERE eleveId = ? AND classe = ?", 2);
    _statement.bindLong(1, eleveId);
    // As above, a null classe matches nothing and yields an empty list.
    bindNullable(_statement, 2, classe);
    return query(_statement);
  }

  private static void bindNullable(final RoomSQLiteQuery _statement, final int _argIndex,
      final String value) {
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
  }

  private List<ProgressionEntity> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEleveId = CursorUtil.getColumnIndexOrThrow(_cursor, "eleveId");
      final int _cursorIndexOfClasse = CursorUtil.getColumnIndexOrThrow(_cursor, "classe");
      final int _cursorIndexOfActiviteId = CursorUtil.getColumnIndexOrThrow(_cursor, "activiteId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatut = CursorUtil.getColumnIndexOrThrow(_cursor, "statut");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfBareme = CursorUtil.getColumnIndexOrThrow(_cursor, "bareme");
      final int _cursorIndexOfTentatives = CursorUtil.getColumnIndexOrThrow(_cursor, "tentatives");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final List<ProgressionEntity> _result = new ArrayList<ProgressionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes no id, so the arguments follow its order starting at eleveId, and
        // the key is set just after with setId.
        final ProgressionEntity _item = new ProgressionEntity(_cursor.getInt(_cursorIndexOfEleveId),
            _cursor.getString(_cursorIndexOfClasse), _cursor.getString(_cursorIndexOfActiviteId),
            _cursor.getString(_cursorIndexOfType), _cursor.getString(_cursorIndexOfStatut),
            _cursor.isNull(_cursorIndexOfScore) ? null : _cursor.getDouble(_cursorIndexOfScore),
            _cursor.isNull(_cursorIndexOfBareme) ? null : _cursor.getDouble(_cursorIndexOfBareme),
            _cursor.getInt(_cursorIndexOfTentatives), _cursor.getLong(_cursorIndexOfUpdatedAt));
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed; every column is a number or a String.
    return Collections.emptyList();
  }
}
