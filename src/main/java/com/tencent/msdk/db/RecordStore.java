/*
 * Declares a read-only contract for a table of BaseRecord entries, covering lookup, counting,
 * version, status, validity and expiry. It declares no write operations.
 */
package com.tencent.msdk.db;

import java.util.ArrayList;

public interface RecordStore {
	public String getTableName();

	public ArrayList<BaseRecord> getRecords();

	public BaseRecord getRecord();

	public boolean hasRecord();

	public int getCount();

	public int getVersion();

	public int getStatus();

	public boolean isValid();

	public boolean isExpired();

}
