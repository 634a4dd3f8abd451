/*
 * Names the database file and its schema version number.
 */
package com.tencent.msdk.db;

public class DatabaseConfig {
	public static final String DB_NAME = "WEGAMEDB2";
	public static final int DB_VERSION = 24;
}
