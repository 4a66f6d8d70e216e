/*
 * Room data-access implementation that stores, updates and reads fake-app scan results in the
 * fakeFinderResult table, one row per packageId. The constructor builds one insert adapter, one
 * delete adapter and six reusable SQL statements, all bound to the same RoomDatabase. Each write
 * method runs inside its own transaction and releases any shared statement afterwards, so a
 * failure rolls that write back and leaves the statement free for the next call. The read methods
 * run a query, map each cursor row into a FakeFinderEntity, and convert dates and the status enum
 * through the shared FakeFinderConverter, the same converter the writes use.
 */
package com.evvatec.android.sdk.internal.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvatec.android.sdk.base.model.FakeAppResultStatus;
import com.evvatec.android.sdk.base.repository.FakeFinderConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FakeFinderDao_Impl implements FakeFinderDao {
  /**
   * Database that every adapter, statement and query in this class runs against; all transactions
   * below are opened and closed on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row that conflicts on a unique column is
   * replaced instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFakeFinderEntity;

  /**
   * Deletes rows by packageId alone; the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFakeFinderEntity;

  /**
   * Each SharedSQLiteStatement here is compiled once and handed out through acquire/release, so
   * each must be released after use or the next acquire cannot reuse it.
   */
  private final SharedSQLiteStatement __updateFakeFinderAppInfoStatement;

  private final SharedSQLiteStatement __updateFakeFinderAppInfoWithUpdatedTimeStatement;

  private final SharedSQLiteStatement __updateStatusStatement;

  private final SharedSQLiteStatement __updateUserAllowedStatement;

  private final SharedSQLiteStatement __clearUserAllowedStatement;

  private final SharedSQLiteStatement __deleteFakeAppResultStatement;

  /**
   * Converter shared by writes and reads, so Date and FakeAppResultStatus values are stored and
   * parsed the same way in both directions.
   */
  private final FakeFinderConverter fakeFinderConverter = new FakeFinderConverter();

  public FakeFinderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFakeFinderEntity = new EntityInsertionAdapter<FakeFinderEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here must match the bind indices 1 to 9 in bind below; adding or
        // moving a column means renumbering both.
        return "INSERT OR REPLACE INTO `fakeFinderResult`(`packageId`,`installer`,`installedTime`,`updatedTime`,`createdAt`,`modifiedAt`,`fakeAppResult`,`reasonCode`,`isUserAllowed`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FakeFinderEntity value) {
        // Nullable text and Long fields bind SQL NULL when absent instead of a value, because
        // SQLiteStatement rejects a null string.
        if (value.getPackageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageId());
        }
        if (value.getInstaller() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInstaller());
        }
        if (value.getInstalledTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getInstalledTime());
        }
        if (value.getUpdatedTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUpdatedTime());
        }
        // Dates are stored as numbers produced by the converter, so the createdAt and modifiedAt
        // columns compare and sort numerically.
        stmt.bindLong(5, fakeFinderConverter.dateToTimestamp(value.getCreatedAt()));
        stmt.bindLong(6, fakeFinderConverter.dateToTimestamp(value.getModifiedAt()));
        // The status enum is stored as the converter's string form; getAll's CASE and
        // getNegligiblePackageList's 'VALID' filter rely on that exact text.
        final String _tmp = fakeFinderConverter.fromIntegrityResult(value.getFakeAppResult());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getReasonCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReasonCode());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // allowed-flag queries test for exactly these two values.
        final int _tmp_1 = value.isUserAllowed() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    this.__deletionAdapterOfFakeFinderEntity = new EntityDeletionOrUpdateAdapter<FakeFinderEntity>(__db) {
      @Override
      public String createQuery() {
        // A null packageId binds NULL, and the = NULL comparison never matches, so such a delete
        // removes nothing.
        return "DELETE FROM `fakeFinderResult` WHERE `packageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FakeFinderEntity value) {
        if (value.getPackageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageId());
        }
      }
    };
    this.__updateFakeFinderAppInfoStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates the status, reason and modification time of one package while leaving installer,
        // install and updated times unchanged.
        final String _query = "UPDATE fakeFinderResult SET fakeAppResult = ?, reasonCode = ?, modifiedAt = ? WHERE packageId = ? ";
        return _query;
      }
    };
    this.__updateFakeFinderAppInfoWithUpdatedTimeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same as the statement above but also overwrites updatedTime, for callers that have a
        // fresh update time for the package.
        final String _query = "UPDATE fakeFinderResult SET fakeAppResult = ?, reasonCode = ?, updatedTime = ?, modifiedAt = ? WHERE packageId = ? ";
        return _query;
      }
    };
    this.__updateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the status and modifiedAt; the stored reasonCode is kept.
        final String _query = "UPDATE fakeFinderResult SET fakeAppResult = ?, modifiedAt = ? WHERE packageId = ? ";
        return _query;
      }
    };
    this.__updateUserAllowedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE fakeFinderResult SET isUserAllowed = ?, modifiedAt = ? WHERE packageId = ? ";
        return _query;
      }
    };
    this.__clearUserAllowedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only rows currently flagged, so rows already at 0 are left as they are,
        // including their modifiedAt.
        final String _query = "UPDATE fakeFinderResult SET isUserAllowed = 0 where isUserAllowed = 1";
        return _query;
      }
    };
    this.__deleteFakeAppResultStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose allowed flag is 0; calling clearUserAllowed first would make
        // this delete every row in the table.
        final String _query = "DELETE from fakeFinderResult where isUserAllowed = 0";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FakeFinderEntity fakeFinderEntity) {
    // Wrapping the single insert in a transaction means an exception thrown before
    // setTransactionSuccessful rolls the insert back when endTransaction runs.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFakeFinderEntity.insert(fakeFinderEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<FakeFinderEntity> fakeFinderEntity) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either all entities are stored or, on an
      // exception, none are.
      __insertionAdapterOfFakeFinderEntity.insert(fakeFinderEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FakeFinderEntity fakeFinderEntity) {
    __db.beginTransaction();
    try {
      // handle runs the packageId delete for one entity; an entity with no matching row leaves the
      // table unchanged.
      __deletionAdapterOfFakeFinderEntity.handle(fakeFinderEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<FakeFinderEntity> fakeFinderEntity) {
    __db.beginTransaction();
    try {
      // handleMultiple deletes each entity in turn inside this one transaction, so a failure
      // part-way undoes the earlier deletes too.
      __deletionAdapterOfFakeFinderEntity.handleMultiple(fakeFinderEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFakeFinderAppInfo(String packageId, FakeAppResultStatus fakeAppResult,
      String reasonCode, Date modifiedAt) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __updateFakeFinderAppInfoStatement.acquire();
    __db.beginTransaction();
    try {
      // Bind indices follow the placeholder order of the UPDATE: 1 status, 2 reason, 3 modifiedAt,
      // 4 packageId in the WHERE clause.
      int _argIndex = 1;
      final String _tmp = fakeFinderConverter.fromIntegrityResult(fakeAppResult);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      if (reasonCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, reasonCode);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, fakeFinderConverter.dateToTimestamp(modifiedAt));
      _argIndex = 4;
      if (packageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageId);
      }
      // If no row has this packageId the update matches zero rows and the call still completes
      // without error; no row is created.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateFakeFinderAppInfoStatement.release(_stmt);
    }
  }

  @Override
  public void updateFakeFinderAppInfo(String packageId, FakeAppResultStatus fakeAppResult,
      String reasonCode, long updatedTime, Date modifiedAt) {
    // Five placeholders here: 1 status, 2 reason, 3 updatedTime, 4 modifiedAt, 5 packageId.
    final SupportSQLiteStatement _stmt = __updateFakeFinderAppInfoWithUpdatedTimeStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp = fakeFinderConverter.fromIntegrityResult(fakeAppResult);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      if (reasonCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, reasonCode);
      }
      _argIndex = 3;
      // updatedTime is bound as the raw long passed in, not run through the converter the way
      // modifiedAt is.
      _stmt.bindLong(_argIndex, updatedTime);
      _argIndex = 4;
      _stmt.bindLong(_argIndex, fakeFinderConverter.dateToTimestamp(modifiedAt));
      _argIndex = 5;
      if (packageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateFakeFinderAppInfoWithUpdatedTimeStatement.release(_stmt);
    }
  }

  @Override
  public void updateStatus(String packageId, FakeAppResultStatus fakeAppResult, Date modifiedAt) {
    final SupportSQLiteStatement _stmt = __updateStatusStatement.acquire();
    __db.beginTransaction();
    try {
      // Indices: 1 status, 2 modifiedAt, 3 packageId; reasonCode is not part of this statement.
      int _argIndex = 1;
      final String _tmp = fakeFinderConverter.fromIntegrityResult(fakeAppResult);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, fakeFinderConverter.dateToTimestamp(modifiedAt));
      _argIndex = 3;
      if (packageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStatusStatement.release(_stmt);
    }
  }

  @Override
  public void updateUserAllowed(String packageId, boolean isUserAllowed, Date modifiedAt) {
    final SupportSQLiteStatement _stmt = __updateUserAllowedStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The boolean is turned into 1 or 0 so it matches the form the insert adapter writes and the
      // isUserAllowed = 1 queries test.
      final int _tmp = isUserAllowed ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, fakeFinderConverter.dateToTimestamp(modifiedAt));
      _argIndex = 3;
      if (packageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packageId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateUserAllowedStatement.release(_stmt);
    }
  }

  @Override
  public void clearUserAllowed() {
    final SupportSQLiteStatement _stmt = __clearUserAllowedStatement.acquire();
    __db.beginTransaction();
    try {
      // No parameters to bind; the statement resets every flagged row in one pass.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __clearUserAllowedStatement.release(_stmt);
    }
  }

  @Override
  public void deleteFakeAppResult() {
    final SupportSQLiteStatement _stmt = __deleteFakeAppResultStatement.acquire();
    __db.beginTransaction();
    try {
      // No parameters; the delete applies to all rows whose flag is 0 at the time it runs.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteFakeAppResultStatement.release(_stmt);
    }
  }

  @Override
  public List<FakeFinderEntity> getAll() {
    // CASE turns the stored status text into a rank: DANGER 1, WARNING 2, INVALID 3, NOT_FOUND 4,
    // WHITELIST 6, VALID 7, any other text or NULL 8. Within a rank, flagged rows come first. For
    // example, rows VALID, DANGER, and WARNING come back in the order DANGER, WARNING, VALID.
    final String _sql = "SELECT * from fakeFinderResult ORDER BY (CASE fakeAppResult WHEN 'DANGER' THEN 1 WHEN 'WARNING' THEN 2 WHEN 'INVALID' THEN 3 WHEN 'NOT_FOUND' THEN 4 WHEN 'WHITELIST' THEN 6 WHEN 'VALID' THEN 7 ELSE 8 END), isUserAllowed DESC";
    // Zero bind arguments; the acquired query object is pooled and is returned by release in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once before the loop; getColumnIndexOrThrow throws if
      // the table no longer has that column.
      final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
      final int _cursorIndexOfInstaller = _cursor.getColumnIndexOrThrow("installer");
      final int _cursorIndexOfInstalledTime = _cursor.getColumnIndexOrThrow("installedTime");
      final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
      final int _cursorIndexOfFakeAppResult = _cursor.getColumnIndexOrThrow("fakeAppResult");
      final int _cursorIndexOfReasonCode = _cursor.getColumnIndexOrThrow("reasonCode");
      final int _cursorIndexOfIsUserAllowed = _cursor.getColumnIndexOrThrow("isUserAllowed");
      // Sized to the cursor's row count so the list does not need to grow while rows are added.
      final List<FakeFinderEntity> _result = new ArrayList<FakeFinderEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FakeFinderEntity _item;
        final String _tmpPackageId;
        // packageId is read without a null check, unlike the nullable columns below.
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        final String _tmpInstaller;
        if (_cursor.isNull(_cursorIndexOfInstaller)) {
          _tmpInstaller = null;
        } else {
          _tmpInstaller = _cursor.getString(_cursorIndexOfInstaller);
        }
        final Long _tmpInstalledTime;
        if (_cursor.isNull(_cursorIndexOfInstalledTime)) {
          _tmpInstalledTime = null;
        } else {
          _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
        }
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        final Date _tmpCreatedAt;
        final long _tmp;
        // createdAt is read with getLong, which yields 0 for a NULL value, and the number is then
        // turned into a Date by the converter.
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = fakeFinderConverter.fromTimestamp(_tmp);
        final Date _tmpModifiedAt;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = fakeFinderConverter.fromTimestamp(_tmp_1);
        final FakeAppResultStatus _tmpFakeAppResult;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFakeAppResult);
        // The stored status string is mapped back to the enum by the same converter that produced
        // it on insert.
        _tmpFakeAppResult = fakeFinderConverter.toIntegrityResult(_tmp_2);
        final String _tmpReasonCode;
        if (_cursor.isNull(_cursorIndexOfReasonCode)) {
          _tmpReasonCode = null;
        } else {
          _tmpReasonCode = _cursor.getString(_cursorIndexOfReasonCode);
        }
        final boolean _tmpIsUserAllowed;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsUserAllowed);
        // Any nonzero stored value reads as allowed, so a 1 written by the insert adapter comes
        // back as true.
        _tmpIsUserAllowed = _tmp_3 != 0;
        _item = new FakeFinderEntity(_tmpPackageId,_tmpInstaller,_tmpInstalledTime,_tmpUpdatedTime,_tmpCreatedAt,_tmpModifiedAt,_tmpFakeAppResult,_tmpReasonCode,_tmpIsUserAllowed);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws, so neither is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FakeFinderEntity> getUserAllowedList() {
    // Only flagged rows, newest createdAt first; this works because createdAt is stored as a
    // number.
    final String _sql = "SELECT * from fakeFinderResult WHERE isUserAllowed = 1 ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
      final int _cursorIndexOfInstaller = _cursor.getColumnIndexOrThrow("installer");
      final int _cursorIndexOfInstalledTime = _cursor.getColumnIndexOrThrow("installedTime");
      final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
      final int _cursorIndexOfFakeAppResult = _cursor.getColumnIndexOrThrow("fakeAppResult");
      final int _cursorIndexOfReasonCode = _cursor.getColumnIndexOrThrow("reasonCode");
      final int _cursorIndexOfIsUserAllowed = _cursor.getColumnIndexOrThrow("isUserAllowed");
      // The row-mapping loop below is the same as in getAll; a column change has to be made in
      // each of the three readers.
      final List<FakeFinderEntity> _result = new ArrayList<FakeFinderEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FakeFinderEntity _item;
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        final String _tmpInstaller;
        if (_cursor.isNull(_cursorIndexOfInstaller)) {
          _tmpInstaller = null;
        } else {
          _tmpInstaller = _cursor.getString(_cursorIndexOfInstaller);
        }
        final Long _tmpInstalledTime;
        if (_cursor.isNull(_cursorIndexOfInstalledTime)) {
          _tmpInstalledTime = null;
        } else {
          _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
        }
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = fakeFinderConverter.fromTimestamp(_tmp);
        final Date _tmpModifiedAt;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = fakeFinderConverter.fromTimestamp(_tmp_1);
        final FakeAppResultStatus _tmpFakeAppResult;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFakeAppResult);
        _tmpFakeAppResult = fakeFinderConverter.toIntegrityResult(_tmp_2);
        final String _tmpReasonCode;
        if (_cursor.isNull(_cursorIndexOfReasonCode)) {
          _tmpReasonCode = null;
        } else {
          _tmpReasonCode = _cursor.getString(_cursorIndexOfReasonCode);
        }
        final boolean _tmpIsUserAllowed;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsUserAllowed);
        _tmpIsUserAllowed = _tmp_3 != 0;
        _item = new FakeFinderEntity(_tmpPackageId,_tmpInstaller,_tmpInstalledTime,_tmpUpdatedTime,_tmpCreatedAt,_tmpModifiedAt,_tmpFakeAppResult,_tmpReasonCode,_tmpIsUserAllowed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FakeFinderEntity> getNegligiblePackageList() {
    // Matches the literal 'VALID', so it depends on the converter writing that exact text for the
    // valid status.
    final String _sql = "SELECT * from fakeFinderResult where fakeAppResult == 'VALID'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
      final int _cursorIndexOfInstaller = _cursor.getColumnIndexOrThrow("installer");
      final int _cursorIndexOfInstalledTime = _cursor.getColumnIndexOrThrow("installedTime");
      final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
      final int _cursorIndexOfFakeAppResult = _cursor.getColumnIndexOrThrow("fakeAppResult");
      final int _cursorIndexOfReasonCode = _cursor.getColumnIndexOrThrow("reasonCode");
      final int _cursorIndexOfIsUserAllowed = _cursor.getColumnIndexOrThrow("isUserAllowed");
      // If no row has the valid status, the loop never runs and an empty list is returned.
      final List<FakeFinderEntity> _result = new ArrayList<FakeFinderEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FakeFinderEntity _item;
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        final String _tmpInstaller;
        if (_cursor.isNull(_cursorIndexOfInstaller)) {
          _tmpInstaller = null;
        } else {
          _tmpInstaller = _cursor.getString(_cursorIndexOfInstaller);
        }
        final Long _tmpInstalledTime;
        if (_cursor.isNull(_cursorIndexOfInstalledTime)) {
          _tmpInstalledTime = null;
        } else {
          _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
        }
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = fakeFinderConverter.fromTimestamp(_tmp);
        final Date _tmpModifiedAt;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = fakeFinderConverter.fromTimestamp(_tmp_1);
        final FakeAppResultStatus _tmpFakeAppResult;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFakeAppResult);
        _tmpFakeAppResult = fakeFinderConverter.toIntegrityResult(_tmp_2);
        final String _tmpReasonCode;
        if (_cursor.isNull(_cursorIndexOfReasonCode)) {
          _tmpReasonCode = null;
        } else {
          _tmpReasonCode = _cursor.getString(_cursorIndexOfReasonCode);
        }
        final boolean _tmpIsUserAllowed;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsUserAllowed);
        _tmpIsUserAllowed = _tmp_3 != 0;
        _item = new FakeFinderEntity(_tmpPackageId,_tmpInstaller,_tmpInstalledTime,_tmpUpdatedTime,_tmpCreatedAt,_tmpModifiedAt,_tmpFakeAppResult,_tmpReasonCode,_tmpIsUserAllowed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isUserAllowed(String packageId) {
    // EXISTS always yields exactly one row holding 0 or 1, so the answer comes from the first
    // column of the first row.
    final String _sql = "SELECT EXISTS(SELECT * FROM fakeFinderResult WHERE packageId = ? AND isUserAllowed = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null packageId binds NULL, and packageId = NULL is never true in SQL, so the result is
    // false.
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      // The else branch returns false if the cursor somehow has no row; otherwise a nonzero value
      // means a flagged row for this package exists.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // Released in finally so the pooled query and the cursor are returned even if reading the
      // result throws.
      _cursor.close();
      _statement.release();
    }
  }
}
