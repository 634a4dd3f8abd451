/*
 * Persists AdItem rows in ad_tbl keyed by ad_id. It serves the lookups AdManager needs: every id
 * with its timestamp for requests, and the ads named by a position's id list for display. saveAd
 * updates an existing id or inserts a new one. deleteExpired and queryExpiredIds compare end_time
 * with a time string given by the caller. Every method locks the shared DatabaseManager. Insert,
 * update and the existence check close it afterwards; the other methods leave it open.
 */
package com.tencent.msdk.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.msdk.ad.AdIdTimestamp;
import com.tencent.msdk.ad.AdItem;
import com.tencent.msdk.db.DatabaseManager;
import com.tencent.msdk.db.BaseDao;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import java.util.ArrayList;

public class AdTable extends BaseDao {

	private static final String TABLE_NAME = "ad_tbl";

	// COLUMNS
	public static final String COLUMN_AD_ID = "ad_id";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_BEGIN_TIME = "begin_time";
	public static final String COLUMN_END_TIME = "end_time";
	public static final String COLUMN_JUMP_URL = "jump_url";
	public static final String COLUMN_PIC_URL = "pic_url";
	public static final String COLUMN_HASH_VALUE = "hash_value";

	/**
	 * Returns false on every call.
	 */
	public boolean isReady() {
		return false;
	}

	private DatabaseManager dbManager = DatabaseManager.INSTANCE.getInstance();

	/**
	 * True when insert returns a row id other than -1.
	 */
	public boolean insertAd(AdItem ad) {
		boolean result = false;
		synchronized (dbManager) {
			ContentValues values = toContentValues(ad);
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
	 * Any row with this ad_id means true; the cursor is closed on both paths before finally closes
	 * the database.
	 */
	private boolean existsAd(int adId) {
		synchronized (dbManager) {
			String whereArgs[] = { adId + "" };
			try {
				Cursor c = dbManager.getReadableDatabase().query(TABLE_NAME,
						null, " " + COLUMN_AD_ID + " = ? ", whereArgs, null,
						null, null, null);

				if (c.getCount() > 0) {
					// ad exists
					c.close();
					return true;
				}

				c.close();

			} catch (Exception e) {
				// on a failed query the ad is treated as existing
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
	private int updateAd(AdItem ad) {
		synchronized (dbManager) {
			ContentValues values = toContentValues(ad);
			try {
				String[] whereArgs = { ad.adId + "" };
				return dbManager.getWritableDatabase().update(TABLE_NAME,
						values, " `" + COLUMN_AD_ID + "` = ? ", whereArgs);
			} catch (Exception e) {
			} finally {
				dbManager.close();
			}
			return 0;
		}
	}

	/**
	 * For an id that exists, true only if the update changed a row; every duplicate row with that
	 * id is rewritten.
	 */
	public boolean saveAd(AdItem ad) {
		boolean result = false;
		synchronized (dbManager) {
			if (existsAd(ad.adId)) {
				result = updateAd(ad) > 0;
			} else {
				result = insertAd(ad);
			}
		}
		return result;
	}

	/*
	 * currentTime. 删除过期的广告 如果结束时间小于当前时间则删除
	 */
	public int deleteExpired(String currentTime) {
		int result = 0;
		// A null or empty time deletes nothing and returns 0; otherwise the count of removed rows
		// is returned. The time is bound as a string, so it must be in a form that compares
		// correctly against the stored end_time values.
		if (StringUtils.isEmpty(currentTime)) {
			Logger.warn("currentTime is null");
		} else {
			synchronized (dbManager) {
				Logger.debug("deleteNoticeByTime, currentTime= " + currentTime);
				String[] whereArgs = { currentTime };
				result = dbManager.getWritableDatabase().delete(TABLE_NAME,
						" " + COLUMN_END_TIME + " < ? ", whereArgs);
			}
		}
		return result;
	}

	/*
	 * currentTime. 查询过期的广告ID 结束时间小于当前时间
	 */
	public ArrayList<Integer> queryExpiredIds(String currentTime) {
		// Returns only the ids of rows that deleteExpired would remove for the same time, e.g. end
		// times 100 and 300 with a time of "200" yield only the first id.
		ArrayList<Integer> result = new ArrayList<Integer>();
		synchronized (dbManager) {
			String endTime = currentTime;
			String[] whereArgs = { endTime };
			Logger.debug("whereClause:  " + COLUMN_END_TIME + " < ? "
					+ ";currentTime:" + endTime);

			Cursor c = dbManager.getWritableDatabase().query(TABLE_NAME, null,
					" " + COLUMN_END_TIME + " < ? ", whereArgs, null, null,
					null, null);

			Logger.debug("query result:" + c.getCount());

			// An empty cursor reports isAfterLast, so the loop body is skipped and an empty list
			// is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				AdItem ad = cursorToAd(c);
				result.add(ad.adId);
				Logger.debug("query result info:" + ad.adId);
				c.moveToNext();
			}
			c.close();
		}
		return result;

	}

	// DATABASE OPERATIONS
	public static String createTableSql() {
		// Times are written as longs by toContentValues into the TIMESTAMP-declared columns; ad_id
		// has no unique constraint, so saveAd's existence check keeps one row per id.
		String sql = "";
		sql += "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (";
		sql += "[" + COLUMN_AD_ID + "] INTEGER NOT NULL,";
		sql += "[" + COLUMN_TIMESTAMP + "] TIMESTAMP NULL,";
		sql += "[" + COLUMN_BEGIN_TIME + "] TIMESTAMP NULL,";
		sql += "[" + COLUMN_END_TIME + "] TIMESTAMP NULL,";
		sql += "[" + COLUMN_JUMP_URL + "] NVARCHAR NULL,";
		sql += "[" + COLUMN_PIC_URL + "] NVARCHAR(128) NULL, ";
		sql += "[" + COLUMN_HASH_VALUE + "] NVARCHAR(128) NULL ";
		sql += ")";
		return sql;
	}

	public static String dropTableSql() {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		return sql;
	}

	/**
	 * Returns an empty AdItem rather than null when no row has this id; only the first match is
	 * read.
	 */
	public AdItem queryById(int adId) {
		synchronized (dbManager) {
			Cursor c = dbManager.getReadableDatabase().query(TABLE_NAME, null,
					" " + COLUMN_AD_ID + " = ? ",
					new String[] { String.valueOf(adId) }, null, null, null,
					null);
			AdItem result = new AdItem();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				result = cursorToAd(c);
			}
			c.close();
			return result;
		}
	}

	/**
	 * Null or empty input returns an empty list without a query. Spaces and one trailing comma are
	 * stripped, so "3, 7," becomes "3,7" and is bound as ["3","7"] against "ad_id in (?,?)".
	 */
	public ArrayList<AdItem> queryByIds(String adIds) {
		ArrayList<AdItem> result = new ArrayList<AdItem>();
		if (StringUtils.isEmpty(adIds)) {
			Logger.debug("ADList is null");
		} else {
			adIds = adIds.replaceAll(" ", "");
			if (adIds.endsWith(",")) {
				Logger.debug("sql para is end with ,ADList:" + adIds);
				adIds = adIds.substring(0, adIds.length() - 1);
				Logger.debug("sql para after check ,ADList:" + adIds);
			} else {
				Logger.debug("msgList:" + adIds);
			}

			synchronized (dbManager) {
				// ids are bound as arguments, one placeholder per id
				String[] idArgs = adIds.split(",");
				StringBuilder placeholders = new StringBuilder();
				// Built from idArgs itself, so the placeholder count always equals the number of
				// bound ids, e.g. three ids give "?,?,?".
				for (int i = 0; i < idArgs.length; i++) {
					if (i > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
				}

				String whereClause = " " + COLUMN_AD_ID + " in (" + placeholders
						+ ") ";

				Logger.debug("whereClause: " + whereClause);

				Cursor c = dbManager.getWritableDatabase().query(TABLE_NAME,
						null, whereClause, idArgs, null, null, null, null);

				Logger.debug("query result:" + c.getCount());

				c.moveToFirst();
				while (!c.isAfterLast()) {
					AdItem ad = cursorToAd(c);
					result.add(ad);
					Logger.debug("query result info:" + ad.adId);
					c.moveToNext();
				}

				c.close();
			}
		}
		return result;
	}

	/**
	 * Reads every row but keeps only id and timestamp; requestAdInfo puts this list into
	 * ADRequestPara.adIdTimestamps.
	 */
	public ArrayList<AdIdTimestamp> queryAll() {
		ArrayList<AdIdTimestamp> result = new ArrayList<AdIdTimestamp>();
		synchronized (dbManager) {
			Cursor c = dbManager.getReadableDatabase().query(TABLE_NAME, null,
					null, null, null, null, null, null);
			Logger.debug("query result:" + c.getCount());
			c.moveToFirst();
			while (!c.isAfterLast()) {
				AdIdTimestamp ad = cursorToIdTimestamp(c);
				result.add(ad);
				Logger.debug("query result info:" + ad.adId);
				c.moveToNext();
			}
			c.close();
		}
		return result;
	}

	// CURSOR TO MODEL
	private AdIdTimestamp cursorToIdTimestamp(Cursor c) {
		AdIdTimestamp adIdTimestamp = new AdIdTimestamp();
		adIdTimestamp.adId = getInt(c, AdTable.COLUMN_AD_ID);
		adIdTimestamp.timestamp = getLong(c, AdTable.COLUMN_TIMESTAMP);
		return adIdTimestamp;
	}

	private AdItem cursorToAd(Cursor c) {
		AdItem ad = new AdItem();
		ad.adId = getInt(c, AdTable.COLUMN_AD_ID);
		ad.beginTime = getLong(c, AdTable.COLUMN_BEGIN_TIME);
		ad.endTime = getLong(c, AdTable.COLUMN_END_TIME);
		ad.hashValue = getString(c, AdTable.COLUMN_HASH_VALUE);
		ad.jumpUrl = getString(c, AdTable.COLUMN_JUMP_URL);
		ad.picUrl = getString(c, AdTable.COLUMN_PIC_URL);
		ad.timestamp = getLong(c, AdTable.COLUMN_TIMESTAMP);
		return ad;
	}

	// MODEL TO CONTENT VALUES
	private ContentValues toContentValues(AdItem ad) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_AD_ID, ad.adId);
		values.put(COLUMN_TIMESTAMP, ad.timestamp);
		values.put(COLUMN_BEGIN_TIME, ad.beginTime);
		values.put(COLUMN_END_TIME, ad.endTime);
		values.put(COLUMN_JUMP_URL, ad.jumpUrl);
		values.put(COLUMN_PIC_URL, ad.picUrl);
		values.put(COLUMN_HASH_VALUE, ad.hashValue);
		return values;
	}

}
