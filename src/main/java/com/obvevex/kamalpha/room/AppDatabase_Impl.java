/*
 * Concrete Room database behind AppDatabase, holding two tables: user_items and progression.
 * createOpenHelper hands Room a delegate that creates or drops both tables and, on open, checks
 * that the on-disk schema matches the expected columns and indices exactly. The DAO getters build
 * each DAO once, with double-checked locking on volatile fields. clearAllTables empties both
 * tables in one transaction, then checkpoints the WAL and vacuums.
 */
package com.obvevex.kamalpha.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the lock-free first read in itemUserDao sees a fully constructed DAO once
  // another thread has published it.
  private volatile ItemUserDao _itemUserDao;

  private volatile ProgressionDao _progressionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate is built for schema version 3; the first trailing hash string must equal the
    // identity hash that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // NOT NULL appears only on primitive-backed columns, here id and currentAge; every TEXT
        // column accepts null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `icon` TEXT, `currentClasse` TEXT, `nom` TEXT, `prenom` TEXT, `dateNaissance` TEXT, `currentAge` INTEGER NOT NULL)");
        // eleveId, tentatives and updatedAt are NOT NULL because the entity stores them as
        // primitives, while score and bareme are nullable REAL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `progression` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eleveId` INTEGER NOT NULL, `classe` TEXT, `activiteId` TEXT, `type` TEXT, `statut` TEXT, `score` REAL, `bareme` REAL, `tentatives` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        // A second row with the same eleveId and activiteId violates this index, so each student
        // has at most one progression row per activity.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_progression_eleveId_activiteId` ON `progression` (`eleveId`, `activiteId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row, even if this
        // runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7315dc5b4db737a3d5e1491799c0c5de')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Destroys all user and progression data; registered callbacks are then told through
        // onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `user_items`");
        db.execSQL("DROP TABLE IF EXISTS `progression`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker set up before the callbacks run, so
        // callbacks can already query through Room.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step so that Room-managed FTS sync triggers do not fire while
        // tables are being altered.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column takes name, SQL type, not-null flag and primary-key position; position 1 on
        // id marks it as the only key column, and 0 marks a non-key column.
        final HashMap<String, TableInfo.Column> _columnsUserItems = new HashMap<String, TableInfo.Column>(8);
        _columnsUserItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserItems.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserItems.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserItems.put("currentClasse", new TableInfo.Column("currentClasse", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserItems.put("nom", new TableInfo.Column("nom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserItems.put("prenom", new TableInfo.Column("prenom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserItems.put("dateNaissance", new TableInfo.Column("dateNaissance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserItems.put("currentAge", new TableInfo.Column("currentAge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserItems = new TableInfo("user_items", _columnsUserItems, _foreignKeysUserItems, _indicesUserItems);
        // TableInfo.read inspects the real table; any difference in columns, types, nullability or
        // indices fails validation, and the message shows the expected and found schemas side by
        // side.
        final TableInfo _existingUserItems = TableInfo.read(db, "user_items");
        if (!_infoUserItems.equals(_existingUserItems)) {
          return new RoomOpenHelper.ValidationResult(false, "user_items(com.obvevex.kamalpha.models.ItemUserModel).\n"
                  + " Expected:\n" + _infoUserItems + "\n"
                  + " Found:\n" + _existingUserItems);
        }
        final HashMap<String, TableInfo.Column> _columnsProgression = new HashMap<String, TableInfo.Column>(10);
        _columnsProgression.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("eleveId", new TableInfo.Column("eleveId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("classe", new TableInfo.Column("classe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("activiteId", new TableInfo.Column("activiteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("statut", new TableInfo.Column("statut", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("score", new TableInfo.Column("score", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("bareme", new TableInfo.Column("bareme", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("tentatives", new TableInfo.Column("tentatives", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProgression.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProgression = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProgression = new HashSet<TableInfo.Index>(1);
        // Must match the CREATE UNIQUE INDEX statement above in name, uniqueness and column order,
        // or opening an existing database fails validation.
        _indicesProgression.add(new TableInfo.Index("index_progression_eleveId_activiteId", true, Arrays.asList("eleveId", "activiteId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoProgression = new TableInfo("progression", _columnsProgression, _foreignKeysProgression, _indicesProgression);
        final TableInfo _existingProgression = TableInfo.read(db, "progression");
        if (!_infoProgression.equals(_existingProgression)) {
          return new RoomOpenHelper.ValidationResult(false, "progression(com.obvevex.kamalpha.models.ProgressionEntity).\n"
                  + " Expected:\n" + _infoProgression + "\n"
                  + " Found:\n" + _existingProgression);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7315dc5b4db737a3d5e1491799c0c5de", "8294af840d9c10aaf7e76cd1ddf66a6c");
    // The file name comes from the configuration; the helper factory there decides which SQLite
    // implementation is used.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so observers are notified only for changes to these two tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_items","progression");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if either throws, neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_items`");
      _db.execSQL("DELETE FROM `progression`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even after a failed delete; the checkpoint flushes the WAL into the main
      // file, and VACUUM is skipped inside an outer transaction because SQLite refuses it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists, for each DAO, the type converters it needs, so Room can check at build time that they
    // are registered.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ItemUserDao.class, ItemUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProgressionDao.class, ProgressionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Both auto-migration methods return empty collections: any version change has to come from
    // migrations supplied when the database is built.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public ItemUserDao itemUserDao() {
    // Fast path without locking; the second null check inside synchronized stops two threads from
    // each creating a DAO.
    if (_itemUserDao != null) {
      return _itemUserDao;
    } else {
      synchronized(this) {
        if(_itemUserDao == null) {
          _itemUserDao = new ItemUserDao_Impl(this);
        }
        return _itemUserDao;
      }
    }
  }

  @Override
  public ProgressionDao progressionDao() {
    if (_progressionDao != null) {
      return _progressionDao;
    } else {
      synchronized(this) {
        if(_progressionDao == null) {
          _progressionDao = new ProgressionDao_Impl(this);
        }
        return _progressionDao;
      }
    }
  }
}
