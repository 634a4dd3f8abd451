// Stand-in for the login SDK's local notification (com.tencent.msdk.api.LocalMessage); the SDK is not served.
package com.tencent.msdk.api;

public class LocalMessage {
    private int type = -1;
    private int action_type = -1;
    private String content = "";
    private String title = "";
    private String date = "";
    private String hour = "";
    private String min = "";

    public void setType(int type) {
        this.type = type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    @Override
    public String toString() {
        return "LocalMessage type=" + type + " action_type=" + action_type + " title=" + title + " content=" + content
                + " at " + date + " " + hour + ":" + min;
    }
}
