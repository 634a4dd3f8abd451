/*
 * Describes one local image (path, MediaStore id, size, dates, orientation, MIME type, dimensions)
 * along with selection and thumbnail state, and carries it between components as a Parcel or
 * through Serializable. writeToParcel and CREATOR's readFromParcel must handle the same fields in
 * the same order, with booleans written as single bytes. buildCacheKey joins path, thumbnail size,
 * modified date and the decoder flag into a "|"-separated key, and parseFromUrl splits such a key
 * back out of a URL's file part. The natural ordering from compareTo puts the newest modifiedDate
 * first.
 */
package com.tencent.qgame.component.utils.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.net.URL;

public class LocalMediaInfo implements Parcelable, Serializable, Comparable {
    /**
     * Rebuilds an instance from a Parcel; a Parcel carries no field names, so the reads must
     * follow writeToParcel's order exactly, and one misplaced read shifts every value after it.
     */
    public static final Parcelable.Creator<LocalMediaInfo> CREATOR = new Parcelable.Creator<LocalMediaInfo>() {
        public LocalMediaInfo createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        public LocalMediaInfo[] newArray(int i) {
            return newLocalMediaInfoArray(i);
        }

        public LocalMediaInfo readFromParcel(Parcel parcel) {
            LocalMediaInfo localMediaInfo = new LocalMediaInfo();
            localMediaInfo.mediaId = parcel.readLong();
            localMediaInfo.path = parcel.readString();
            localMediaInfo.pathUri = parcel.readString();
            localMediaInfo.fileSize = parcel.readLong();
            localMediaInfo.addedDate = parcel.readLong();
            localMediaInfo.modifiedDate = parcel.readLong();
            localMediaInfo.orientation = parcel.readInt();
            boolean z = false;
            // Each boolean arrives as one byte, and only the value 1 means true.
            localMediaInfo.checked = parcel.readByte() == (byte) 1;
            localMediaInfo.selectStatus = parcel.readInt();
            localMediaInfo.thumbWidth = parcel.readInt();
            localMediaInfo.thumbHeight = parcel.readInt();
            localMediaInfo.index = parcel.readInt();
            // The int read back is boxed again, so the default -1 round-trips as -1.
            localMediaInfo.position = Integer.valueOf(parcel.readInt());
            localMediaInfo.mimeType = parcel.readString();
            localMediaInfo.mediaWidth = parcel.readInt();
            localMediaInfo.mediaHeight = parcel.readInt();
            localMediaInfo.systemMediaStore = parcel.readByte() == (byte) 1;
            if (parcel.readByte() == (byte) 1) {
                z = true;
            }
            localMediaInfo.useNewDecoder = z;
            return localMediaInfo;
        }

        public LocalMediaInfo[] newLocalMediaInfoArray(int i) {
            // A negative requested size is clamped to 0 instead of throwing
            // NegativeArraySizeException.
            return new LocalMediaInfo[Math.max(i, 0)];
        }
    };
    public static final int KIND_FIRST = 1;
    public static final int KIND_SECOND = 2;
    public static final int KIND_THIRD = 3;
    // file path
    public String path;
    public String pathUri;

    // media info
    public long mediaId;
    public long fileSize;
    public long addedDate;
    public long modifiedDate;
    public int orientation;
    /**
     * Thumbnail width and height are part of the cache key, so each thumbnail size of one image
     * gets its own key.
     */
    public int thumbWidth;
    public int thumbHeight;
    /**
     * Parceled, and parseFromUrl can set it from a seventh key field, but buildCacheKey never
     * writes it.
     */
    public int index;
    public Integer position = Integer.valueOf(-1);
    public String mimeType;
    public int mediaWidth;
    public int mediaHeight;

    public boolean checked;

    public int selectStatus;

    public boolean systemMediaStore = true;

    /**
     * When true, buildCacheKey appends a trailing "|useNewDecoder" field.
     */
    public boolean useNewDecoder = false;

    /**
     * Casts the argument, so comparing with any other type throws ClassCastException; a null
     * argument gets -1 from compareByModifiedDate.
     */
    public int compareTo(Object localMediaInfo) {
        return compareByModifiedDate((LocalMediaInfo) localMediaInfo);
    }

    @Override
    public String toString() {
        return "LocalMediaInfo{" +
                "_id=" + mediaId +
                ", path='" + path + '\'' +
                ", pathUri='" + pathUri + '\'' +
                ", fileSize=" + fileSize +
                ", addedDate=" + addedDate +
                ", modifiedDate=" + modifiedDate +
                ", orientation=" + orientation +
                ", mChecked=" + checked +
                ", selectStatus=" + selectStatus +
                ", thumbWidth=" + thumbWidth +
                ", thumbHeight=" + thumbHeight +
                ", index=" + index +
                ", position=" + position +
                ", mMimeType='" + mimeType + '\'' +
                ", mediaWidth=" + mediaWidth +
                ", mediaHeight=" + mediaHeight +
                ", isSystemMeidaStore=" + systemMediaStore +
                ", isRegionThumbUseNewDecoder=" + useNewDecoder +
                '}';
    }

    /**
     * Produces path|thumbWidth|thumbHeight|modifiedDate|0|201403010, plus |useNewDecoder when the
     * flag is set. For example, path "/dcim/a.jpg" with a 200x150 thumbnail and modifiedDate 1000
     * gives "/dcim/a.jpg|200|150|1000|0|201403010".
     */
    public static String buildCacheKey(LocalMediaInfo localMediaInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(localMediaInfo.path);
        stringBuilder.append("|");
        stringBuilder.append(localMediaInfo.thumbWidth);
        stringBuilder.append("|");
        stringBuilder.append(localMediaInfo.thumbHeight);
        stringBuilder.append("|");
        stringBuilder.append(localMediaInfo.modifiedDate);
        stringBuilder.append("|");
        stringBuilder.append(0);
        stringBuilder.append("|");
        stringBuilder.append("201403010");
        if (localMediaInfo.useNewDecoder) {
            stringBuilder.append("|");
            stringBuilder.append("useNewDecoder");
        }
        return stringBuilder.toString();
    }

    /**
     * Reverses buildCacheKey from the URL's file part: fields 0 to 3 give path, thumbnail size and
     * modified date, fields 4 and 5 are ignored, and a seventh field other than "useNewDecoder" is
     * parsed as index. Too few fields or a non-numeric value throws, and the method returns null.
     */
    public static LocalMediaInfo parseFromUrl(URL url) {
        try {
            String file;
            file = url.getFile();
            String[] split = file.split("\\|");
            LocalMediaInfo localMediaInfo = new LocalMediaInfo();
            localMediaInfo.path = split[0];
            localMediaInfo.thumbWidth = Integer.parseInt(split[1]);
            localMediaInfo.thumbHeight = Integer.parseInt(split[2]);
            localMediaInfo.modifiedDate = Long.parseLong(split[3]);
            if (split.length > 6 && !split[6].equals("useNewDecoder")) {
                localMediaInfo.index = Integer.parseInt(split[6]);
            }
            // The flag is found by the string's ending rather than by field position, so it is
            // detected whether or not an index field comes before it.
            if (file.endsWith("useNewDecoder")) {
                localMediaInfo.useNewDecoder = true;
            }
            return localMediaInfo;
        } catch (Exception exception) {
            // malformed key: fall through and return null
        }
        return null;
    }

    /**
     * Returns 1 when the other item is newer, so an ascending sort puts newer items first: this at
     * 1000 and other at 2000 gives 1, placing this after other. A null other gives -1, which
     * orders this before it.
     */
    public int compareByModifiedDate(LocalMediaInfo localMediaInfo) {
        if (localMediaInfo == null) {
            return -1;
        }
        if (localMediaInfo.modifiedDate > modifiedDate) {
            return 1;
        }
        if (localMediaInfo.modifiedDate == modifiedDate) {
            return 0;
        }
        return -1;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract that readFromParcel follows; a new field has to be added at
     * the same position in both.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mediaId);
        parcel.writeString(path);
        parcel.writeString(pathUri);
        parcel.writeLong(fileSize);
        parcel.writeLong(addedDate);
        parcel.writeLong(modifiedDate);
        parcel.writeInt(orientation);
        parcel.writeByte((byte) (checked ? 1 : 0));
        parcel.writeInt(selectStatus);
        parcel.writeInt(thumbWidth);
        parcel.writeInt(thumbHeight);
        parcel.writeInt(index);
        // Unboxes position, so a null position throws a NullPointerException here.
        parcel.writeInt(position.intValue());
        parcel.writeString(mimeType);
        parcel.writeInt(mediaWidth);
        parcel.writeInt(mediaHeight);
        parcel.writeByte((byte) (systemMediaStore ? 1 : 0));
        parcel.writeByte((byte) (useNewDecoder ? 1 : 0));
    }
}
