/*
 * Lazily created singleton that turns raw push packets, JSON strings or prebuilt push objects into
 * PushMessage or PushCommand values and hands them to two decoders inside a Runnable submitted to
 * ThreadManager. parseJson picks the kind from the integer "type" field, and a null result is
 * dropped because neither instanceof check matches it. Dispatchers added or removed here are
 * forwarded to the matching decoder, so they are called from the submitted task, not from the
 * thread that called dispatch.
 */
package com.tencent.qgame.component.wns.push;

import android.text.TextUtils;

import com.tencent.qgame.component.utils.Logger;
import com.tencent.qgame.component.utils.ThreadChecker;
import com.tencent.qgame.component.utils.thread.ThreadManager;
import com.tencent.wns.client.a.b;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {

    private final static String TAG = "PushMessageManager";

    private PushCommandDecoder commandDecoder = new PushCommandDecoder();
    private PushMessageDecoder messageDecoder = new PushMessageDecoder();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PushMessageManager instance;

    PushMessageManager() {

    }

    public static PushMessageManager getInstance() {
        if (instance == null) {
            synchronized (PushMessageManager.class) {
                if (instance == null) {
                    instance = new PushMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Raw packets are always parsed into fresh objects, so messages keep the defaults notify true,
     * offline false and priority 0, and commands are delivered without any acceptCommand gate.
     */
    public void dispatchRawPush(final b[] packets) {
        ThreadChecker.check(packets);
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                for (b packet : packets) {
                    Logger.debug(TAG, "push data = " + packet);
                    // A null result (empty text, bad JSON or an unknown type) matches neither
                    // branch and is skipped, so one bad packet does not stop the rest.
                    PushType pushType = parseJson(new String(packet.c()));
                    if (pushType instanceof PushMessage) {
                        messageDecoder.deliverMessage((PushMessage) pushType);
                    } else if (pushType instanceof PushCommand) {
                        commandDecoder.dispatchCommand((PushCommand) pushType);
                    }
                }
            }
        }, null, false);
    }

    /**
     * Parses json inside the task, then overwrites the message's priority, notify and offline with
     * the arguments; a command is forwarded only when acceptCommand is true.
     */
    public void dispatchJson(final String json, final boolean needNotify, final boolean setOffline, final int inPriority, final boolean acceptCommand) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "push data = " + json);
                PushType pushType = parseJson(json);
                if (pushType instanceof PushMessage) {
                    PushMessage message = (PushMessage) pushType;
                    message.priority = inPriority;
                    message.notify = needNotify;
                    message.offline = setOffline;
                    messageDecoder.deliverMessage(message);
                } else if (pushType instanceof PushCommand && acceptCommand) {
                    commandDecoder.dispatchCommand((PushCommand) pushType);
                }
            }
        }, null, false);
    }

    /**
     * Same as dispatchJson but for an already built object; the flags are written onto the
     * caller's own PushMessage, inside the task rather than before submission.
     */
    public void dispatchMessage(final PushType pushType, final boolean needNotify, final boolean setOffline, final int inPriority, final boolean acceptCommand) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (pushType instanceof PushMessage) {
                    PushMessage message = (PushMessage) pushType;
                    message.priority = inPriority;
                    message.notify = needNotify;
                    message.offline = setOffline;
                    messageDecoder.deliverMessage(message);
                } else if (pushType instanceof PushCommand && acceptCommand) {
                    commandDecoder.dispatchCommand((PushCommand) pushType);
                }
            }
        }, null, false);
    }

    /**
     * Returns null for null or empty text, for a missing or unusable type field (the JSONException
     * is logged), and for type values other than 0 or 1.
     */
    public static PushType parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int type = jsonObject.getInt("type");
                switch (type) {
                    case PushType.TYPE_MESSAGE: {
                        PushMessage message = new PushMessage();
                        message.type = PushType.TYPE_MESSAGE;
                        // The message keeps the whole JSON text as payload, leaving field
                        // extraction to its dispatchers.
                        message.payload = json;
                        return message;
                    }
                    case PushType.TYPE_COMMAND: {
                        PushCommand command = new PushCommand();
                        // Missing command fields default to empty strings and uid 0; for example
                        // {"type":1,"cmd":"x"} yields cmd "x", msgId "", content "" and uid 0.
                        command.msgId = jsonObject.optString("msgid", "");
                        command.cmd = jsonObject.optString("cmd", "");
                        command.content = jsonObject.optString("content", "");
                        command.uid = jsonObject.optLong("uid", 0);
                        return command;
                    }
                }
            } catch (JSONException e) {
                Logger.error(TAG, "parse json error:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * These registration helpers forward to the decoder for the matching push kind, which ignores
     * duplicates.
     */
    public void addCommandDispatcher(PushDispatcher<PushCommand> commandPushDispatcher) {
        commandDecoder.addDispatcher(commandPushDispatcher);
    }

    public void addMessageDispatcher(PushDispatcher<PushMessage> messagePushDispatcher) {
        messageDecoder.addDispatcher(messagePushDispatcher);
    }

    public void removeCommandDispatcher(PushDispatcher<PushCommand> commandPushDispatcher) {
        commandDecoder.removeDispatcher(commandPushDispatcher);
    }

    public void removeMessageDispatcher(PushDispatcher<PushMessage> messagePushDispatcher) {
        messageDecoder.removeDispatcher(messagePushDispatcher);
    }
}
