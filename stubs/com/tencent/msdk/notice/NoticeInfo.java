// Stand-in for the login SDK's notice record (com.tencent.msdk.notice.NoticeInfo, fields under the game's names);
// the SDK is not served.
package com.tencent.msdk.notice;

import java.util.Vector;

public class NoticeInfo {
    public String a = "";        // msg_id
    public String c = "";        // open_id
    public String d = "";        // msg_url
    public MsgType e = MsgType.ALERT;  // msg_type
    public String f = "";        // msg_scene
    public String g_3 = "";      // start_time
    public String h_3 = "";      // end_time
    public ContentType j = ContentType.TEXT;  // content_type
    public String s_2 = "";      // content_url
    public String l_2 = "";      // msg_title
    public String m = "";        // msg_content
    public String k = "";        // msg_order
    public Vector<e> r = new Vector<e>();  // pictures

    /** How a notice shows. */
    public enum MsgType { ALERT, SCROLL }

    /** What a notice holds. */
    public enum ContentType { TEXT, IMAGE, WEB }
}
