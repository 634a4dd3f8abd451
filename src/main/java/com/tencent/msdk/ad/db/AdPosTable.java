/*
 * Stores AdPosition rows in ad_pos_tbl keyed by posId; savePosition updates a row that exists and
 * otherwise inserts one. Every method locks the shared DatabaseManager. Insert, update and the
 * existence check close it afterwards. The lock is reentrant, so savePosition can hold it while
 * calling those helpers. Only the id string of a position's ads is stored here, not the ads
 * themselves.
 */
package com.tencent.msdk.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.msdk.ad.AdPosition;
import com.tencent.msdk.db.DatabaseManager;
import com.tencent.msdk.db.BaseDao;
import com.tencent.msdk.util.Logger;

public class AdPosTable extends BaseDao {

	private static final String TABLE_NAME = "ad_pos_tbl";

	// COLUMNS
	public static final String COLUMN_POS_ID = "posId";
	public static final String COLUMN_LOOP_TIME = "pLoopTime";
	public static final String COLUMN_AD_URL = "adUrl";
	public static final String COLUMN_AD_IDS = "adIds";

	private DatabaseManager dbManager = DatabaseManager.INSTANCE.getInstance();

	/**
	 * True when insert returns a row id other than -1.
	 */
	public boolean insertPosition(AdPosition adPosition) {
		boolean result = false;
		synchronized (dbManager) {
			ContentValues values = toContentValues(adPosition);
			long ret = dbManager.getWritableDatabase().insert(TABLE_NAME, null,
					values);
			if (ret != -1) {
				result = true;
			}
			dbManager.close();
		}
		return result;
	}

	/**
	 * Any matching row means true. A query that throws also counts as existing, so savePosition
	 * then tries an update rather than an insert.
	 */
	private boolean existsPosition(AdPosition adPosition) {
		synchronized (dbManager) {
			String whereArgs[] = { adPosition.posId + "" };
			try {
				Cursor c = dbManager.getReadableDatabase().query(TABLE_NAME,
						null, " " + COLUMN_POS_ID + " = ? ", whereArgs, null,
						null, null, null);

				if (c.getCount() > 0) {
					// position exists
					c.close();
					return true;
				}

				c.close();
			} catch (Exception e) {
				return true;
			} finally {
				dbManager.close();
			}
			return false;
		}
	}

	/**
	 * Returns the number of rows changed, or 0 if the update throws.
	 */
	private int updatePosition(AdPosition adPosition) {
		synchronized (dbManager) {
			ContentValues values = toContentValues(adPosition);
			try {
				String[] whereArgs = { adPosition.posId + "" };
				return dbManager.getWritableDatabase().update(TABLE_NAME,
						values, " `" + COLUMN_POS_ID + "` = ? ", whereArgs);
			} catch (Exception e) {
			} finally {
				dbManager.close();
			}
			return 0;
		}
	}

	/**
	 * For a posId that exists, the result is true only if the update changed at least one row;
	 * duplicate rows with that posId are all rewritten.
	 */
	public boolean savePosition(AdPosition adPosition) {
		boolean result = false;
		synchronized (dbManager) {
			if (existsPosition(adPosition)) {
				result = updatePosition(adPosition) > 0;
			} else {
				result = insertPosition(adPosition);
			}
		}
		return result;
	}

	// DATABASE OPERATIONS
	public static String createTableSql() {
		// posId is NOT NULL but has no unique constraint, so one row per position depends on
		// savePosition checking first.
		String sql = "";
		sql += "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (";
		sql += "[" + COLUMN_POS_ID + "] NVARCHAR(128) NOT NULL,";
		sql += "[" + COLUMN_LOOP_TIME + "] TIMESTAMP NULL,";
		sql += "[" + COLUMN_AD_URL + "] TIMESTAMP NULL,";
		sql += "[" + COLUMN_AD_IDS + "] NVARCHAR(512) NULL ";
		sql += ")";
		return sql;
	}

	public static String dropTableSql() {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		return sql;
	}

	/**
	 * Returns an empty AdPosition rather than null when nothing matches; only the first row is
	 * read, and ads stays empty.
	 */
	public AdPosition queryByPosId(String posId) {
		synchronized (dbManager) {
			Cursor c = dbManager.getReadableDatabase().query(TABLE_NAME, null,
					" " + COLUMN_POS_ID + " = ? ", new String[] { posId },
					null, null, null, null);
			Logger.debug("query result:" + c.getCount());

			AdPosition result = new AdPosition();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				result = cursorToPosition(c);
			}
			c.close();
			return result;
		}
	}

	// MODEL TO CONTENT VALUES
	private ContentValues toContentValues(AdPosition adPosition) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_POS_ID, adPosition.posId);
		values.put(COLUMN_LOOP_TIME, adPosition.loopTime);
		values.put(COLUMN_AD_URL, adPosition.adUrl);
		values.put(COLUMN_AD_IDS, adPosition.adIds);
		return values;
	}

	// CURSOR TO MODEL
	private AdPosition cursorToPosition(Cursor c) {
		AdPosition result = new AdPosition();
		result.posId = getString(c, COLUMN_POS_ID);
		result.loopTime = getInt(c, COLUMN_LOOP_TIME);
		result.adUrl = getString(c, COLUMN_AD_URL);
		result.adIds = getString(c, COLUMN_AD_IDS);
		return result;
	}

}
