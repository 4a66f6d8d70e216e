/*
 * Keeps station code and name pairs in a local SQLite database of four tables with one two-column
 * shape: org and dest, and their rail counterparts org_rail and dest_rail. SQLiteOpenHelper runs
 * onCreate on first open and onUpgrade when the version rises, and each method opens the database
 * itself, so constructing the helper is the only setup. The four Tabel classes carry rows in
 * through ContentValues and out through Cursors; origin tables use the org column names,
 * destination tables the dest ones. No table has a key or unique constraint, so inserting one code
 * twice leaves two rows.
 */
package com.zalvolio.kaiticketing.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	// Logcat tag
	private static final String LOG = "DatabaseHelper";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "db_KAI";

	// Table Names
	private static final String TABLE_ORG = "org";
	private static final String TABLE_DES = "dest";
	private static final String TABLE_ORG_RAIL = "org_rail";
	private static final String TABLE_DES_RAIL = "dest_rail";

	// org tables - column names
	private static final String KEY_ORG_ID = "codestasiunorg";
	private static final String KEY_ORG_NAME = "namastasiunorg";

	// dest tables - column names
	private static final String KEY_DES_ID = "codestasiundes";
	private static final String KEY_DES_NAME = "namastasiundes";

	// Table Create Statements

	private static final String CREATE_TABLE_ORG = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ORG + "(" + KEY_ORG_ID + " TEXT,"
			+ KEY_ORG_NAME + " TEXT " + ")";

	/**
	 * Like the org statement above, this table has only TEXT columns with no primary key, NOT NULL
	 * or UNIQUE constraint, so null values and duplicate codes are stored as given; IF NOT EXISTS
	 * lets the statement run against a file that already holds the table.
	 */
	private static final String CREATE_TABLE_DES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DES + "(" + KEY_DES_ID + " TEXT,"
			+ KEY_DES_NAME + " TEXT " + ")";

	/**
	 * org_rail reuses the org column names and dest_rail below reuses the dest ones, so each pair
	 * of tables shares the same key constants and the same field mapping.
	 */
	private static final String CREATE_TABLE_ORG_RAIL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ORG_RAIL + "(" + KEY_ORG_ID + " TEXT,"
			+ KEY_ORG_NAME + " TEXT " + ")";

	private static final String CREATE_TABLE_DES_RAIL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DES_RAIL + "(" + KEY_DES_ID + " TEXT,"
			+ KEY_DES_NAME + " TEXT " + ")";

	public DatabaseHelper(Context context) {
		// A null CursorFactory gives the default cursors; the database file is only opened by the
		// first get*Database call, not by this constructor.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs when the database file has no schema yet and creates all four tables in one call, so no
	 * method below meets a missing table after the first open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// creating required tables
		db.execSQL(CREATE_TABLE_ORG);
		db.execSQL(CREATE_TABLE_DES);
		db.execSQL(CREATE_TABLE_ORG_RAIL);
		db.execSQL(CREATE_TABLE_DES_RAIL);
	}

	/**
	 * Whatever oldVersion and newVersion are, every stored row is discarded before the empty
	 * tables are recreated, so callers must fill them again afterwards.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORG_RAIL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DES_RAIL);

		// create new tables
		onCreate(db);
	}

	/*
	 * Creating an org row
	 */
	public long createOrg(TabelOrg orgs) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Keys are the column names, so ContentValues maps the code to the id column and the name
		// to the name column.
		ContentValues values = new ContentValues();
		values.put(KEY_ORG_ID, orgs.getOrgId());
		values.put(KEY_ORG_NAME, orgs.getOrgName());

		// insert row
		long orgs_id = db.insert(TABLE_ORG, null, values);

		// orgs_id is SQLite's rowid for the new row, or -1 when insert fails; it is not the
		// station code, and none of the get methods select by rowid.
		return orgs_id;
	}

	/**
	 * Same as createOrg for the dest table with the dest column names; an existing code is
	 * inserted again rather than replaced.
	 */
	public long createDes(TabelDes dess) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DES_ID, dess.getDesId());
		values.put(KEY_DES_NAME, dess.getDesName());

		// insert row
		long dess_id = db.insert(TABLE_DES, null, values);

		return dess_id;
	}

	/**
	 * Inserts into org_rail; with no unique column, two calls with one code leave two rows, which
	 * getAllOrgsRail then returns twice.
	 */
	public long createOrgRail(TabelOrgRail orgs) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ORG_ID, orgs.getOrgId());
		values.put(KEY_ORG_NAME, orgs.getOrgName());

		// insert row
		long orgs_id = db.insert(TABLE_ORG_RAIL, null, values);

		return orgs_id;
	}

	/**
	 * Inserts into dest_rail and returns the rowid or -1, as createDes does for dest.
	 */
	public long createDesRail(TabelDesRail dess) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DES_ID, dess.getDesId());
		values.put(KEY_DES_NAME, dess.getDesName());

		// insert row
		long dess_id = db.insert(TABLE_DES_RAIL, null, values);

		return dess_id;
	}

	/*
	 * get the first dest row; the id is not used
	 */
	public TabelDes getDes(long dess_id) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_DES ;

		// Logs the query text at error level under the tag "=DatabaseHelper".
		Log.e("=" + LOG, selectQuery);

		// With no WHERE or ORDER BY, moveToFirst lands on whichever row SQLite returns first, so
		// with several rows the result has no tie to dess_id.
		Cursor c = db.rawQuery(selectQuery, null);

		// An empty table gives null.
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}

		TabelDes tdDes = new TabelDes();
		// Column indexes are looked up by name, so the result does not depend on the column order
		// in the table.
		tdDes.setDesId(c.getString(c.getColumnIndex(KEY_DES_ID)));
		tdDes.setDesName((c.getString(c.getColumnIndex(KEY_DES_NAME))));
		// The cursor is closed on both paths, so the returned object holds plain strings and no
		// open cursor.
		c.close();

		return tdDes;
	}

	/*
	 * get the first org row; the id is not used
	 */
	public TabelOrg getOrg(long orgs_id) {
		// Works like getDes: the same unfiltered query on org, null for an empty table, otherwise
		// the first row read.
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_ORG ;

		Log.e("=" + LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, null);

		if (!c.moveToFirst()) {
			c.close();
			return null;
		}

		TabelOrg tdOrg = new TabelOrg();
		tdOrg.setOrgId(c.getString(c.getColumnIndex(KEY_ORG_ID)));
		tdOrg.setOrgName((c.getString(c.getColumnIndex(KEY_ORG_NAME))));
		c.close();

		return tdOrg;
	}

	/*
	 * get the first dest_rail row; the id is not used
	 */
	public TabelDesRail getDesRail(long dess_id) {
		// Same pattern on dest_rail: null when empty, else the first row.
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_DES_RAIL ;

		Log.e("=" + LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, null);

		if (!c.moveToFirst()) {
			c.close();
			return null;
		}

		TabelDesRail tdDes = new TabelDesRail();
		tdDes.setDesId(c.getString(c.getColumnIndex(KEY_DES_ID)));
		tdDes.setDesName((c.getString(c.getColumnIndex(KEY_DES_NAME))));
		c.close();

		return tdDes;
	}

	/*
	 * get the first org_rail row; the id is not used
	 */
	public TabelOrgRail getOrgRail(long orgs_id) {
		// Same pattern on org_rail: null when empty, else the first row.
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_ORG_RAIL ;

		Log.e("=" + LOG, selectQuery);

		Cursor c = db.rawQuery(selectQuery, null);

		if (!c.moveToFirst()) {
			c.close();
			return null;
		}

		TabelOrgRail tdOrg = new TabelOrgRail();
		tdOrg.setOrgId(c.getString(c.getColumnIndex(KEY_ORG_ID)));
		tdOrg.setOrgName((c.getString(c.getColumnIndex(KEY_ORG_NAME))));
		c.close();

		return tdOrg;
	}

	/**
	 * Unlike the get methods above, this one filters by code, bound as a ? argument, and returns
	 * the live cursor already moved to the first match; the caller must close it and should check
	 * getCount, since an unknown code gives an empty cursor on which moveToFirst returns false.
	 */
	public Cursor getOrgRail_det(String code) throws SQLException  {
		SQLiteDatabase db = this.getReadableDatabase();

		// Only the two named columns are selected, in this order, so index 0 is the code and index
		// 1 the name.
		Cursor cursor = db.query(TABLE_ORG_RAIL, new String[] {KEY_ORG_ID,KEY_ORG_NAME},
				KEY_ORG_ID + "=?", new String[] { String.valueOf(code) },
				null, null, null, null);

		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/**
	 * Same as getOrgRail_det for dest_rail; if several rows share the code, the cursor holds all
	 * of them, positioned on the first.
	 */
	public Cursor getDesRail_det(String code) throws SQLException  {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_DES_RAIL, new String[] {KEY_DES_ID,KEY_DES_NAME},
				KEY_DES_ID + "=?", new String[] { String.valueOf(code) },
				null, null, null, null);

		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}

	/*
	 * getting all orgs
	 * */
	public List<TabelOrg> getAllOrgs() {
		List<TabelOrg> orgs = new ArrayList<TabelOrg>();
		String selectQuery = "SELECT  * FROM " + TABLE_ORG;

		Log.e("=" + LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			// The do-while runs only after moveToFirst succeeded, so an empty table gives an empty
			// list rather than null; each row becomes a new TabelOrg in cursor order.
			do {
				TabelOrg td = new TabelOrg();
				td.setOrgId(c.getString(c.getColumnIndex(KEY_ORG_ID)));
				td.setOrgName((c.getString(c.getColumnIndex(KEY_ORG_NAME))));

				// adding to tabel list
				orgs.add(td);
			} while (c.moveToNext());
		}
		// Closed after the loop because the list keeps only the read strings.
		c.close();

		return orgs;
	}

	/*
	 * getting all dess
	 * */
	public List<TabelDes> getAllDess() {
		List<TabelDes> dess = new ArrayList<TabelDes>();
		String selectQuery = "SELECT  * FROM " + TABLE_DES;

		Log.e("=" + LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			// Same row-to-object loop as getAllOrgs, using the dest column names.
			do {
				TabelDes td = new TabelDes();
				td.setDesId(c.getString(c.getColumnIndex(KEY_DES_ID)));
				td.setDesName((c.getString(c.getColumnIndex(KEY_DES_NAME))));


				// adding to tabel list
				dess.add(td);
			} while (c.moveToNext());
		}
		c.close();

		return dess;
	}

	/*
	 * getting all rail orgs
	 * */
	public List<TabelOrgRail> getAllOrgsRail() {
		List<TabelOrgRail> orgs = new ArrayList<TabelOrgRail>();
		String selectQuery = "SELECT  * FROM " + TABLE_ORG_RAIL;

		Log.e("=" + LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			// Same loop on org_rail; duplicate codes appear as separate list entries.
			do {
				TabelOrgRail td = new TabelOrgRail();
				td.setOrgId(c.getString(c.getColumnIndex(KEY_ORG_ID)));
				td.setOrgName((c.getString(c.getColumnIndex(KEY_ORG_NAME))));

				// adding to tabel list
				orgs.add(td);
			} while (c.moveToNext());
		}
		c.close();

		return orgs;
	}

	/*
	 * getting all rail dess
	 * */
	public List<TabelDesRail> getAllDessRail() {
		List<TabelDesRail> dess = new ArrayList<TabelDesRail>();
		String selectQuery = "SELECT  * FROM " + TABLE_DES_RAIL;

		Log.e("=" + LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (c.moveToFirst()) {
			// Same loop on dest_rail with the dest column names.
			do {
				TabelDesRail td = new TabelDesRail();
				td.setDesId(c.getString(c.getColumnIndex(KEY_DES_ID)));
				td.setDesName((c.getString(c.getColumnIndex(KEY_DES_NAME))));


				// adding to tabel list
				dess.add(td);
			} while (c.moveToNext());
		}
		c.close();

		return dess;
	}
	/*
	 * Getting org Count
	 */
	public int getOrgCount() {
		String countQuery = "SELECT  * FROM " + TABLE_ORG;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// The count comes from loading every row and asking the cursor, not from COUNT(*);
		// duplicates each count, so two inserts of one code give 2.
		int count = cursor.getCount();
		cursor.close();
		// return count
		return count;
	}

	/*
	 * Getting des Count
	 */
	public int getDesCount() {
		String countQuery = "SELECT  * FROM " + TABLE_DES;
		// Same full-row count on dest.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

	/*
	 * Getting rail org Count
	 */
	public int getOrgRailCount() {
		String countQuery = "SELECT  * FROM " + TABLE_ORG_RAIL;
		// Same full-row count on org_rail.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		// return count
		return count;
	}

	/*
	 * Getting rail des Count
	 */
	public int getDesRailCount() {
		String countQuery = "SELECT  * FROM " + TABLE_DES_RAIL;
		// Same full-row count on dest_rail.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

	/*
	 * Updating a data org
	 */
	public int updateOrg(TabelOrg orgs) {
		// Rows are matched by their current code and the same code is written back with the new
		// name, so only the name can change; the result is the number of rows changed, 0 for an
		// unknown code and more than 1 when the code is duplicated.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ORG_ID, orgs.getOrgId());
		values.put(KEY_ORG_NAME, orgs.getOrgName());

		// updating row
		return db.update(TABLE_ORG, values, KEY_ORG_ID + " = ?",
				new String[] { String.valueOf(orgs.getOrgId()) });
	}

	/*
	 * Updating a data des
	 */
	public int updateDes(TabelDes dess) {
		// Same as updateOrg on dest: matched by code, only the name changes.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DES_ID, dess.getDesId());
		values.put(KEY_DES_NAME, dess.getDesName());

		// updating row
		return db.update(TABLE_DES, values, KEY_DES_ID + " = ?",
				new String[] { String.valueOf(dess.getDesId()) });
	}

	/*
	 * Updating a data rail org
	 */
	public int updateOrgRail(TabelOrgRail orgs) {
		// Same as updateOrg on org_rail.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ORG_ID, orgs.getOrgId());
		values.put(KEY_ORG_NAME, orgs.getOrgName());

		// updating row
		return db.update(TABLE_ORG_RAIL, values, KEY_ORG_ID + " = ?",
				new String[] { String.valueOf(orgs.getOrgId()) });
	}

	/*
	 * Updating a data rail des
	 */
	public int updateDesRail(TabelDesRail dess) {
		// Same as updateDes on dest_rail.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DES_ID, dess.getDesId());
		values.put(KEY_DES_NAME, dess.getDesName());

		// updating row
		return db.update(TABLE_DES_RAIL, values, KEY_DES_ID + " = ?",
				new String[] { String.valueOf(dess.getDesId()) });
	}

	public void deleteOrg(long orgs_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The long becomes its decimal text and is compared with the TEXT code column, so 42
		// removes rows whose code is exactly "42" but not "042"; every matching row goes and the
		// count is not returned.
		db.delete(TABLE_ORG, KEY_ORG_ID + " = ?",
				new String[] { String.valueOf(orgs_id) });
	}

	public void deleteDes(long dess_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same decimal-text match on the dest code column.
		db.delete(TABLE_DES, KEY_DES_ID + " = ?",
				new String[] { String.valueOf(dess_id) });
	}

	public void deleteOrgRail(long orgs_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same decimal-text match on org_rail.
		db.delete(TABLE_ORG_RAIL, KEY_ORG_ID + " = ?",
				new String[] { String.valueOf(orgs_id) });
	}

	public void deleteDesRail(long dess_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same decimal-text match on dest_rail.
		db.delete(TABLE_DES_RAIL, KEY_DES_ID + " = ?",
				new String[] { String.valueOf(dess_id) });
	}




	public void closeDB() {
		// getReadableDatabase opens the database if it is closed, so this may open it only to
		// close it; any later get*Database call opens it again.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	public void deleteOrg() {
		SQLiteDatabase db =  this.getWritableDatabase();
		// A null WHERE clause makes delete remove every row of org while the table itself stays.
		db.delete(TABLE_ORG, null, null);
	}

	public void deleteDes() {
		SQLiteDatabase db =  this.getWritableDatabase();
		// Empties dest the same way, keeping the table.
		db.delete(TABLE_DES, null, null);
	}

	public void deleteOrgRail() {
		SQLiteDatabase db =  this.getWritableDatabase();
		// Empties org_rail, keeping the table.
		db.delete(TABLE_ORG_RAIL, null, null);
	}

	public void deleteDesRail() {
		SQLiteDatabase db =  this.getWritableDatabase();
		// Empties dest_rail, keeping the table.
		db.delete(TABLE_DES_RAIL, null, null);
	}

	Cursor mCursor;
}
