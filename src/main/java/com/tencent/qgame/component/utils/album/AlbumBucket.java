package com.tencent.qgame.component.utils.album;

/**
 * 相册信息
 */

public class AlbumBucket {
    /**
     * 相册的ID
     */
    public String bucketId;

    /**
     * 相册的名称
     */
    public String bucketName;

    /**
     * 相册的修改时间
     */
    public long dateModified;

    /**
     * 相册的图片数量
     */
    public int count;

    /**
     * 相册的封面信息
     */
    public LocalMediaInfo coverInfo = new LocalMediaInfo();

}
