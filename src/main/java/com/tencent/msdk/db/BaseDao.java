/*
 * Gives data-access classes small helpers that write values into ContentValues and read Cursor
 * columns by name.
 */
package com.tencent.msdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.msdk.util.StringUtils;

public class BaseDao {
	
	/**
	 * 插入字符串，值为空时写入空串
	 */
	public void putSafeString(ContentValues contentValues, String key,
			String value) {
		// Any value StringUtils.isEmpty reports as empty is stored as "", so this path never
		// writes a null string.
		if (!StringUtils.isEmpty(value)) {
			contentValues.put(key, value);
		} else {
			contentValues.put(key, "");
		}
	}
	
	public void putInt(ContentValues contentValues, String key, int value) {
		contentValues.put(key, value);
	}

	public String getString(Cursor cursor, String key) {
		// getColumnIndex returns -1 for a column the cursor lacks, so a misspelt key makes the
		// getter fail instead of returning a default.
		return cursor.getString(cursor.getColumnIndex(key));
	}

	protected int getInt(Cursor cursor, String key) {
		return cursor.getInt(cursor.getColumnIndex(key));
	}

	protected long getLong(Cursor cursor, String key) {
		return cursor.getLong(cursor.getColumnIndex(key));
	}

}
