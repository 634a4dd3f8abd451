/*
 * Shows one danmaku message at a time in a single TextView, restyling the view by each message's
 * msgType. postDanmaku goes through a main-looper Handler, so only the newest pending message gets
 * rendered. showDanmakuListDelayed gives each list item its own Rx timer. Both paths end in
 * renderDanmaku on the main thread. That method uses the sizes, colors and badge drawables loaded
 * once in the constructor. clearText drops any pending handler message and empties the view.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DanmakuTextRenderer implements Handler.Callback {

    private static final int MSG_SHOW_DANMAKU = 1;

    private Drawable roomOwnerIcon;
    private Drawable superManagerIcon;
    private TextView textView;
    private int nickSize;
    private int systemMsgSize;
    private int systemMsgColor;
    private int commonMsgSize;
    private int commonMsgColor;
    private int giftMsgSize;
    private int normalNickColor;
    private int ownerNickColor;

    /**
     * Bound to the main looper with this object as callback, so handleMessage, and through it
     * renderDanmaku, runs on the UI thread even when postDanmaku is called from another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    public DanmakuTextRenderer(Context context, TextView textView) {
        this.textView = textView;

        Resources r = context.getResources();
        nickSize = r.getDimensionPixelSize(R.dimen.danmaku_nick_size);
        systemMsgSize = r.getDimensionPixelSize(R.dimen.danmaku_system_msg_size_for_widget);
        commonMsgSize = r.getDimensionPixelSize(R.dimen.danmaku_common_msg_size);
        giftMsgSize = r.getDimensionPixelSize(R.dimen.danmaku_gift_msg_size);
        systemMsgColor = r.getColor(R.color.system_msg_color_for_widget);
        commonMsgColor = r.getColor(R.color.common_msg_color);
        ownerNickColor = r.getColor(R.color.chat_list_item_owner_nick_color);
        normalNickColor = r.getColor(R.color.chat_list_item_normal_nick_color);

        roomOwnerIcon = r.getDrawable(R.drawable.icon_room_owner);
        // Bounds must be set before the drawable goes into an image span, because
        // CenteredImageSpan takes its width and line height from these bounds.
        roomOwnerIcon.setBounds(0, 0, roomOwnerIcon.getIntrinsicWidth(), roomOwnerIcon.getIntrinsicHeight());

        superManagerIcon = r.getDrawable(R.drawable.icon_super_manager);
        superManagerIcon.setBounds(0, 0, superManagerIcon.getIntrinsicWidth(), superManagerIcon.getIntrinsicHeight());
    }

    public void postDanmaku(VideoDanmaku danmaku) {
        if (danmaku != null) {
            // Dropping any unhandled message first keeps at most one queued, so a burst of posts
            // collapses to the last danmaku.
            handler.removeMessages(MSG_SHOW_DANMAKU);

            Message m = handler.obtainMessage(MSG_SHOW_DANMAKU);
            m.obj = danmaku;
            handler.sendMessage(m);
        }
    }

    public void showDanmakuListDelayed(List<VideoDanmaku> danmakuList, long delay) {
        if (!CollectionUtils.isEmpty(danmakuList)) {
            int size = danmakuList.size();
            for (int i = 0; i < size; i++) {
                final VideoDanmaku danmaku = danmakuList.get(i);
                // Item i fires after i * delay ms on the main thread. With delay 500 and three
                // items, they show at 0, 500 and 1000 ms, each replacing the previous text. These
                // timers are separate from the handler, so removeMessages does not touch them.
                Observable.timer(i * delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        renderDanmaku(danmaku);
                    }
                });
            }
        }
    }

    /**
     * Types 1 and 8 use the system size and color. Type 7 uses the gift size with the message's
     * own giftColor. Every other type renders as a nick prefix followed by the content parsed into
     * emoji spans. Null input is ignored.
     */
    private void renderDanmaku(VideoDanmaku danmaku) {
        if (danmaku != null) {
            switch (danmaku.msgType) {
                // 系统消息
                case 1:
                case 8:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, systemMsgSize);
                    textView.setTextColor(systemMsgColor);
                    textView.setText(danmaku.msgContent);
                    break;
                // 礼物消息
                case 7:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, giftMsgSize);
                    textView.setTextColor(danmaku.giftColor);
                    textView.setText(danmaku.msgContent);
                    break;
                // 普通消息
                default:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonMsgSize);
                    textView.setTextColor(commonMsgColor);

                    EmojiText emojiText = new EmojiText(danmaku.msgContent);
                    // 房主、超管的昵称前留出图标位置
                    boolean needPrefix = danmaku.msgType == 5 ||
                            danmaku.msgType == 3;
                    // For types 3 and 5, three spaces are prepended. The first space is later
                    // covered by the badge image span and the other two keep a gap before the
                    // nick.
                    String d = needPrefix ? "   " : "";
                    String danmakuNick = d + danmaku.nick + "："; // 中文模式下冒号
                    SpannableString danmakuNickSpanString = new SpannableString(danmakuNick);
                    // 单独设置弹幕昵称的字体大小
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(nickSize);
                    danmakuNickSpanString.setSpan(sizeSpan, 0, danmakuNick.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // 设置弹幕昵称的字体颜色
                    int nickTextColor = normalNickColor;
                    // 当前用户自己的弹幕昵称使用高亮颜色
                    UserProfile currentUser = LiveDataManager.getInstance().mUserProfile;
                    if (currentUser != null) {
                        // The nick is highlighted only when a current profile exists and its uid
                        // equals the sender's. Otherwise the normal nick color stays.
                        if (danmaku.uid == currentUser.uid) {
                            nickTextColor = ownerNickColor;
                        }
                    }

                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(nickTextColor);
                    danmakuNickSpanString.setSpan(colorSpan, 0, danmakuNick.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // 显示房主或超管图标
                    if (needPrefix) {
                        // Type 3 gets the room-owner badge and type 5 the super-manager badge.
                        Drawable icon = danmaku.msgType == 3 ? roomOwnerIcon : superManagerIcon;
                        EmojiText.CenteredImageSpan ageImageSpan = new EmojiText.CenteredImageSpan(icon);
                        danmakuNickSpanString.setSpan(ageImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // TextUtils.concat gives a spanned result when any piece is Spanned, so both
                    // the nick spans and the emoji spans held by EmojiText reach the view.
                    textView.setText(TextUtils.concat(danmakuNickSpanString, emojiText));
                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_DANMAKU:
                if (msg.obj instanceof VideoDanmaku) {
                    renderDanmaku((VideoDanmaku) msg.obj);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the message unconsumed, so Handler.handleMessage also runs; its
        // default does nothing.
        return false;
    }

    public void clearText() {
        // Removing the pending message first stops an already-posted danmaku from repainting the
        // view just after it is cleared.
        handler.removeMessages(MSG_SHOW_DANMAKU);
        textView.setText("");
    }
}
