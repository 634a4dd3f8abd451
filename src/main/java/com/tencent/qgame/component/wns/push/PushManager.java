/*
 * Turns WNS push payloads into typed messages and routes them to two decoders: JSON with type 0
 * becomes a PushMsg for the message decoder, and type 1 becomes a PushCommand for the command
 * decoder. Each dispatch entry point wraps its work in a Runnable passed to
 * ThreadManager.postImmediately. The decoders are created once per instance and also own the
 * dispatchers that callers add and remove here. getMessage is the shared parser for the byte-array
 * and string entry points, and input it cannot classify yields null, which no branch handles.
 */
package com.tencent.qgame.component.wns.push;

import android.text.TextUtils;

import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.utils.thread.ThreadManager;
import com.tencent.wns.client.data.PushData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WNS 推送消息与命令处理
 */
public class PushManager {

    private static final String TAG = "PushMessageManager";

    /**
     * Receives parsed PushCommand objects and owns the command dispatchers registered through this
     * class.
     */
    private PushCommandDecoder mPushCommandDecoder;
    private PushMessageDecoder mPushMessageDecoder;
    /**
     * Volatile is what makes the double-checked locking below work, so another thread never sees a
     * partly constructed instance.
     */
    private static volatile PushManager mInstance;

    public static PushManager getInstance() {
        if (null == mInstance) {
            synchronized (PushManager.class) {
                // The second check stops two threads that both passed the first check from each
                // creating an instance.
                if (null == mInstance) {
                    mInstance = new PushManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Package-private, so code in the same package can build separate instances with their own
     * decoders and dispatcher lists, apart from getInstance.
     */
    PushManager() {
        mPushCommandDecoder = new PushCommandDecoder();
        mPushMessageDecoder = new PushMessageDecoder();
    }

    /**
     * 接收到PushData列表信息
     *
     * @param pushDatas pushData列表
     */
    public void dispatchPushMessage(final PushData[] pushDatas) {
        // The array is checked on the caller's thread, before any work is posted.
        Preconditions.checkNotNull(pushDatas);
        ThreadManager.postImmediately(new Runnable() {
            @Override
            public void run() {
                IPushMessage message;
                for (PushData pushData : pushDatas) {
                    GLog.i(TAG, "push data = " + pushData);
                    // Bytes are decoded with the platform default charset and then classified by
                    // getMessage.
                    String dataStr = new String(pushData.getData());
                    message = getMessage(dataStr);
                    // A null result from getMessage matches neither branch and is skipped; this
                    // path dispatches every command, with no bDealCommand flag.
                    if (message instanceof PushMsg) {
                        mPushMessageDecoder.dispatchDecodeMsg((PushMsg) message);
                    } else if (message instanceof PushCommand) {
                        mPushCommandDecoder.dispatchDecodeCommand((PushCommand) message);
                    }
                }
            }
        }, null, false);
    }

    /**
     * 分发接收到的PushData信息
     *
     * @param dataStr       接收到的PushData信息字符串
     */
    public void dispatchPushMessage(final String dataStr, final boolean isBroadCast, final boolean isNeedJump, final int offlinePushId, final boolean bDealCommand) {
        ThreadManager.postImmediately(new Runnable() {
            @Override
            public void run() {
                GLog.i(TAG, "push data = " + dataStr);
                IPushMessage message = getMessage(dataStr);
                if (message instanceof PushMsg) {
                    PushMsg pushMsg = (PushMsg) message;
                    // The caller's flags are copied onto the freshly parsed message before the
                    // decoder sees it.
                    pushMsg.offlinePushType = offlinePushId;
                    pushMsg.isAllowBroadcast = isBroadCast;
                    pushMsg.isNeedJump = isNeedJump;
                    mPushMessageDecoder.dispatchDecodeMsg(pushMsg);

                } else if (message instanceof PushCommand) {
                    // When bDealCommand is false, parsed commands are dropped, while messages are
                    // dispatched regardless.
                    if (bDealCommand) {
                        mPushCommandDecoder.dispatchDecodeCommand((PushCommand) message);
                    }

                }
            }
        }, null, false);
    }


    /**
     * 分发接收到的推送消息
     *
     * @param message       接收到的推送消息
     * @param offlinePushId 离线推送类型
     */
    public void dispatchPushMessage(final IPushMessage message, final boolean isBroadCast, final boolean isNeedJump, final int offlinePushId, final boolean bDealCommand) {
        ThreadManager.postImmediately(new Runnable() {
            @Override
            public void run() {

                // The flags below are assigned onto the caller's own object, so the caller sees
                // them changed.
                if (message instanceof PushMsg) {
                    PushMsg pushMsg = (PushMsg) message;
                    pushMsg.offlinePushType = offlinePushId;
                    pushMsg.isAllowBroadcast = isBroadCast;
                    pushMsg.isNeedJump = isNeedJump;
                    mPushMessageDecoder.dispatchDecodeMsg(pushMsg);

                } else if (message instanceof PushCommand) {
                    if (bDealCommand) {
                        mPushCommandDecoder.dispatchDecodeCommand((PushCommand) message);
                    }

                }
            }
        }, null, false);
    }

    public static IPushMessage getMessage(String pushDataStr) {
        IPushMessage iMessage = null;
        // Null or empty input returns null without parsing.
        if (!TextUtils.isEmpty(pushDataStr)) {
            try {
                JSONObject tempJson = new JSONObject(pushDataStr);
                // A missing "type", or one that cannot be read as an int, throws JSONException and
                // ends in a null result.
                int dataType = tempJson.getInt("type");
                if (dataType == 0) {
                    PushMsg message = new PushMsg();
                    message.type = 0;
                    // Type 0 keeps the whole raw JSON string, and no other field is read here.
                    message.pushStr = pushDataStr;
                    iMessage = message;
                } else if (dataType == 1) {
                    PushCommand pushCommand = new PushCommand();
                    // For {"type":1,"cmd":"x"} the result is msgId "", cmd "x", content "" and uid
                    // 0, because absent keys take these defaults.
                    pushCommand.msgId = tempJson.optString("msgid", "");
                    pushCommand.cmd = tempJson.optString("cmd", "");
                    pushCommand.content = tempJson.optString("content", "");
                    pushCommand.uid = tempJson.optLong("uid", 0L);
                    iMessage = pushCommand;
                }
            } catch (JSONException e) {
                // The error is only logged and iMessage stays null, so dispatchers never see
                // malformed input.
                GLog.e(TAG, "parse json error:" + e.getMessage());
            }
        }
        return iMessage;
    }


    /** 消息过滤分发解析器 **/

    /**
     * 添加push Command消息分发器
     */
    public void addCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        mPushCommandDecoder.addDispatcher(dispatcher);
    }

    /**
     * 添加push msg消息分发器
     */
    public void addMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {

        mPushMessageDecoder.addDispatcher(dispatcher);
    }

    /**
     * 移除push Command消息分发器
     */
    public void removeCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        mPushCommandDecoder.removeDispatcher(dispatcher);
    }

    /**
     * 移除push msg消息分发器
     */
    public void removeMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        mPushMessageDecoder.removeDispatcher(dispatcher);
    }
}
