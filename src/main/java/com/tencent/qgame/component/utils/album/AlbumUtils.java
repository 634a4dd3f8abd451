package com.tencent.qgame.component.utils.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlbumUtils {
    private static final String LOG_TAG = "AlbumUtils";
    /**
     * Highest _ID first, so the most recently inserted image comes first; buildRecentAlbum relies
     * on this when it takes element 0 as the cover.
     */
    static final String SORT_BY_ID=MediaStore.Images.Media._ID + " DESC";//按图片插入ID降序
    /**
     * Newest DATE_MODIFIED first; only the bucket query uses this order.
     */
    static final String SORT_BY_DATE = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    // The provider wraps the selection in parentheses; the extra ")" and the open "(" at the end
    // turn the rest of the statement into a GROUP BY clause.
    static final String IMAGE_SELECTION =
            MediaStore.Images.ImageColumns.SIZE + ">0" +
                    " and " +
                    "(" +
                    MediaStore.Images.ImageColumns.MIME_TYPE + "='image/jpeg'" +
                    " or (" + MediaStore.Images.ImageColumns.MIME_TYPE + "='*/*' and " + MediaStore.Images.ImageColumns.DISPLAY_NAME + " LIKE'%.jpg%' ) " +
                    " or (" + MediaStore.Images.ImageColumns.MIME_TYPE + "='*/*' and " + MediaStore.Images.ImageColumns.DISPLAY_NAME + " LIKE'%.jpeg%' ) " +
                    " or (" + MediaStore.Images.ImageColumns.MIME_TYPE + "='*/*' and " + MediaStore.Images.ImageColumns.DISPLAY_NAME + " LIKE'%.png%' ) " +
                    " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "='image/png'" +
                    ")" +
                    ")" +
                    " GROUP BY " +
                    "(" +
                    "1";
    /**
     * WIDTH and HEIGHT columns are only requested from API 16 on, and this flag also guards both
     * reads of them, so on older releases mediaWidth and mediaHeight stay 0.
     */
    static boolean supportsDimensions = Build.VERSION.SDK_INT >= 16;
    /**
     * Each column that queryImages looks up with getColumnIndexOrThrow must appear here; otherwise
     * the lookup throws after the result list is created, and the method returns an empty list.
     */
    static String[] projection = supportsDimensions ? new String[]{
            MediaStore.Images.Media._ID,                //Image ID
            MediaStore.Images.Media.DATA,               //Image path
            MediaStore.Images.Media.MIME_TYPE,          //Image type
            MediaStore.Images.Media.DATE_ADDED,         //Image create time
            MediaStore.Images.Media.DATE_MODIFIED,      //Image modify time
            MediaStore.Images.Media.ORIENTATION,        //Image orientation
            MediaStore.Images.Media.SIZE,               //Image size
            MediaStore.Images.Media.WIDTH,               //Image width
            MediaStore.Images.Media.HEIGHT               //Image height
    } : new String[]{
            MediaStore.Images.Media._ID,                //Image ID
            MediaStore.Images.Media.DATA,               //Image path
            MediaStore.Images.Media.MIME_TYPE,          //Image type
            MediaStore.Images.Media.DATE_ADDED,         //Image created time
            MediaStore.Images.Media.DATE_MODIFIED,      //Image modified time
            MediaStore.Images.Media.ORIENTATION,        //Image orientation
            MediaStore.Images.Media.SIZE,               //Image size
    };
    /**
     * MAX(_ID) and COUNT(DATA) are aliased back to _ID and "count" so queryImageBuckets can find
     * them by name; they are computed per group formed by the GROUP BY that IMAGE_SELECTION
     * appends.
     */
    static final String[] bucketProjection = new String[]{
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            "MAX(" + MediaStore.Images.Media._ID + ") as " + MediaStore.Images.Media._ID,        //Image ID
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATA,           //Image path
            MediaStore.Images.Media.ORIENTATION,    //Image orientation
            MediaStore.Images.Media.MIME_TYPE,      //Image type
            MediaStore.Images.Media.SIZE,           //Image size
            "COUNT(" + MediaStore.Images.Media.DATA + ") as " + "count"
    };

    /**
     * 查询相册列表
     */
    public static List<AlbumBucket> listAlbums(Context context) {
        // The recent album is always added first, even when there are no images (count 0 and a
        // default cover), so index 0 of the result is always it.
        List<AlbumBucket> AlbumBuckets = new ArrayList<AlbumBucket>();
        AlbumBucket recentAlbum = buildRecentAlbum(context, AlbumConstants.RECENT_LIMIT);
        AlbumBuckets.add(recentAlbum);
        // NO_LIMIT (-1) leaves the bucket URI without a limit parameter; a null or empty result
        // leaves the list holding only the recent album.
        List<AlbumBucket> albums = queryImageBuckets(context, AlbumConstants.NO_LIMIT);
        if (albums != null && albums.size() > 0) {
            AlbumBuckets.addAll(albums);
        }
        return AlbumBuckets;
    }

    /**
     * 创建最近照片相册信息
     */
    public static AlbumBucket buildRecentAlbum(Context context, int limit) {
        AlbumBucket recentAlbum = new AlbumBucket();
        recentAlbum.bucketId = AlbumConstants.RECENT_ALBUM_ID;
        recentAlbum.bucketName = AlbumConstants.RECENT_ALBUM_NAME;
        // queryImages returns rows in SORT_BY_ID order, so element 0 is the most recently inserted
        // image and becomes the cover.
        List<LocalMediaInfo> localMediaInfos = queryImages(context, limit);
        if (localMediaInfos != null && localMediaInfos.size() > 0) {
            recentAlbum.coverInfo = localMediaInfos.get(0);
            // count is the size of the returned list, so it is capped by limit: with 250 images
            // and limit 100, count is 100 when the provider applies the limit.
            recentAlbum.count = localMediaInfos.size();
        }
        return recentAlbum;
    }

    /**
     * 获取最近照片列表
     */
    public static List<LocalMediaInfo> queryImages(Context context, int limit) {
        // Applies the plain IMAGE_SELECTION with no bucket filter; it returns null in the same
        // cases as the overload.
        List<LocalMediaInfo> localMediaInfos = queryImages(context, IMAGE_SELECTION, limit);
        return localMediaInfos;
    }

    /**
     * 按条件查询图片列表
     */
    private static List<LocalMediaInfo> queryImages(Context context, String selection, int limit) {
        Cursor cursor = null;
        // Start time for the duration that is logged after the query.
        long uptimeMillis = SystemClock.uptimeMillis();
        List<LocalMediaInfo> localMediaInfos = null;
        try {
            Uri uri;
            // A negative limit such as NO_LIMIT queries the bare collection URI; zero or more is
            // appended as a query parameter, so limit 100 yields "...?limit=100".
            if (limit < 0) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
                builder.appendQueryParameter("limit", String.valueOf(limit));
                uri = builder.build();
            }
            cursor = context.getContentResolver().query(uri, projection, selection, null, SORT_BY_ID);
            // A null cursor returns null at once, so the timing log below is skipped for this
            // case.
            if (cursor == null) {
                return null;
            }
            // The list is created before the column lookups, so if a lookup or a row read throws,
            // the caller gets this list empty or partly filled rather than null.
            localMediaInfos = new ArrayList<LocalMediaInfo>();
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
            int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
            int fileSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            // These are placeholders that are read only when supportsDimensions is true, and in
            // that case they are overwritten first.
            int widthIndex = 0;
            int heightIndex = 0;
            if (supportsDimensions) {
                widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
                heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                String mimeType = cursor.getString(mimeTypeIndex);
                LocalMediaInfo localMediaInfo = new LocalMediaInfo();
                if (supportsDimensions) {
                    int mediaWidth = cursor.getInt(widthIndex);
                    int mediaHeight = cursor.getInt(heightIndex);
                    localMediaInfo.mediaWidth = mediaWidth;
                    localMediaInfo.mediaHeight = mediaHeight;
                }
                if ("*/*".equals(mimeType)) {
                    if (path.indexOf(".jpg") != -1 || path.indexOf(".jpeg") != -1) {
                        mimeType = "image/jpeg";
                    } else if (path.indexOf(".png") != -1) {
                        mimeType = "image/png";
                    }

                }
                long id = cursor.getLong(idIndex);
                localMediaInfo.mediaId = id;
                localMediaInfo.path = path;
                localMediaInfo.orientation = cursor.getInt(orientationIndex);
                localMediaInfo.modifiedDate = cursor.getLong(dateModifiedIndex);
                localMediaInfo.mimeType = mimeType;
                localMediaInfo.fileSize = cursor.getLong(fileSizeIndex);
                localMediaInfos.add(localMediaInfo);
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // Runs on normal completion, on exceptions and on the early return, so an opened
            // cursor is closed on each of these paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.log(LOG_TAG, "query Images spend " + (SystemClock.uptimeMillis() - uptimeMillis)
                + ", selection " + selection + ", limit " + limit);
        return localMediaInfos;
    }

    /**
     * 查询相册（bucket）列表
     */
    public static List<AlbumBucket> queryImageBuckets(Context context, int limit) {
        Cursor cursor = null;
        List<AlbumBucket> albumBuckets = null;
        long uptimeMillis = SystemClock.uptimeMillis();
        try {
            Uri uri;
            // Same limit handling as queryImages: negative means no limit parameter.
            if (limit < 0) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
                builder.appendQueryParameter("limit", String.valueOf(limit));
                uri = builder.build();
            }
            // The GROUP BY that IMAGE_SELECTION appends makes each row a group, and
            // bucketProjection's aggregates give each group its largest _ID and its image count.
            cursor = context.getContentResolver().query(uri,
                    bucketProjection,
                    IMAGE_SELECTION,
                    null, SORT_BY_DATE);
            if (cursor == null) {
                return null;
            }
            // Created only once a cursor exists; an exception during a column lookup or a row read
            // returns it empty or partial.
            albumBuckets = new ArrayList<>();
            int buckId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int buckName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dateModified = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            // Resolves the "MAX(_ID) as _ID" alias, so the cover's mediaId is the largest image id
            // in the group.
            int id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int orientation = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
            int mimeType = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
            int size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int count = cursor.getColumnIndexOrThrow("count");
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(buckId);

                String bucketName = cursor.getString(buckName);
                // Rows whose bucket id or name is null or empty are dropped instead of producing
                // an unnamed or unaddressable album.
                if (TextUtils.isEmpty(bucketId) || TextUtils.isEmpty(bucketName)) {
                    continue;
                }
                String dataPath = cursor.getString(dataIndex);

                long dataModified = cursor.getLong(dateModified);
                AlbumBucket albumBucket = new AlbumBucket();
                albumBucket.bucketId = bucketId;
                albumBucket.bucketName = bucketName;
                albumBucket.dateModified = dataModified;

                // Fills the LocalMediaInfo that AlbumBucket already allocates for coverInfo; the
                // row's DATE_MODIFIED serves both as the bucket's dateModified and as the cover's
                // modifiedDate.
                LocalMediaInfo localMediaInfo = albumBucket.coverInfo;
                localMediaInfo.path = dataPath;
                localMediaInfo.mediaId = cursor.getLong(id);
                localMediaInfo.modifiedDate = dataModified;
                localMediaInfo.orientation = cursor.getInt(orientation);
                localMediaInfo.mimeType = cursor.getString(mimeType);
                if ("*/*".equals(localMediaInfo.mimeType)) {
                    if (dataPath.indexOf(".jpg") != -1 || dataPath.indexOf(".jpeg") != -1) {
                        localMediaInfo.mimeType = "image/jpeg";
                    } else if (dataPath.indexOf(".png") != -1) {
                        localMediaInfo.mimeType = "image/png";
                    }

                }

                localMediaInfo.fileSize = cursor.getLong(size);

                // Reads the COUNT(DATA) alias, which is the number of non-null DATA values in the
                // group.
                albumBucket.count = cursor.getInt(count);
                albumBuckets.add(albumBucket);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.log(LOG_TAG, "query ImageBuckets spend " + (SystemClock.uptimeMillis() - uptimeMillis) + ", limit " + limit);
        return albumBuckets;
    }

    /**
     * 查询指定相册的图片列表
     */
    public static List<LocalMediaInfo> queryAlbumImages(Context context, String bucketId, int limit) {
        List<LocalMediaInfo> localMediaInfos = null;
        // The synthetic recent id matches no MediaStore bucket, so it is served by the
        // recent-images query with RECENT_LIMIT, and the limit argument is ignored.
        if (AlbumConstants.RECENT_ALBUM_ID.equals(bucketId)) {
            localMediaInfos = queryImages(context, AlbumConstants.RECENT_LIMIT);
        } else {
            // escape quotes so the bucket id cannot break out of the SQL literal
            String escapedBucketId = String.valueOf(bucketId).replace("'", "''");
            // The bucket filter is prepended so that IMAGE_SELECTION stays last and its trailing
            // GROUP BY still lines up with the provider's closing parenthesis; a null bucketId
            // becomes the text "null" through String.valueOf.
            String selection = MediaStore.Images.ImageColumns.BUCKET_ID + "='" + escapedBucketId + "' and " + IMAGE_SELECTION;
            localMediaInfos = queryImages(context, selection, limit);
        }
        return localMediaInfos;
    }

}
