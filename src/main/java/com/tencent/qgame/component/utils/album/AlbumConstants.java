/*
 * Constants for the synthetic recent-photos album (its id and display name) and for query row
 * caps, where -1 means unlimited.
 */
package com.tencent.qgame.component.utils.album;

public class AlbumConstants {
    public static final String RECENT_ALBUM_ID = "$RecentAlbumId";
    public static final String RECENT_ALBUM_NAME = "最近照片";
    public static final int NO_LIMIT = -1;
    public static final int RECENT_LIMIT=100;
}
