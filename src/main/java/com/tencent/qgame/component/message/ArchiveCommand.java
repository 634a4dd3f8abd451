package com.tencent.qgame.component.message;

/**
 * A command to upload an error report: the log archive of a time span with the report's fields.
 */
public class ArchiveCommand extends BaseMessage {

    public long startTime = 0;
    public long uploadTime = 0;
    public String token = "";
    public String uid = "";
    public int serviceType = 0;
    public String desc = "";
    public String version = "";
    public String app = "";
    public int errType = 0;

    @Override
    public int getType() {
        return TYPE_RESERVED;
    }
}
