/*
 * A single enum constant owns one SQLiteOpenHelper, which hands out the database for the ad and
 * ad-position tables. init must run before getWritableDatabase, getReadableDatabase or close,
 * because those call the helper without a null check.
 */
package com.tencent.msdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.msdk.ad.db.AdPosTable;
import com.tencent.msdk.ad.db.AdTable;

/**
 * The SDK's database (DatabaseConfig.DB_NAME). init(Context) opens it; the tables are made on
 * creation and made anew when DB_VERSION rises.
 */
public enum DatabaseManager {
	INSTANCE;

	private SQLiteOpenHelper helper;

	public DatabaseManager getInstance() {
		return this;
	}

	public synchronized void init(Context context) {
		// Repeat calls keep the first helper, so contexts passed later are ignored.
		if (helper != null) {
			return;
		}
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DatabaseConfig.DB_NAME, null,
				DatabaseConfig.DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(AdTable.createTableSql());
				db.execSQL(AdPosTable.createTableSql());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// An upgrade drops both tables and rebuilds them, so stored ads are lost, not
				// migrated.
				db.execSQL(AdTable.dropTableSql());
				db.execSQL(AdPosTable.dropTableSql());
				onCreate(db);
			}
		};
	}

	public SQLiteDatabase getWritableDatabase() {
		return helper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return helper.getReadableDatabase();
	}

	public void close() {
		helper.close();
	}
}
