/*
 * Shows a time-ordered list of VideoDanmaku chat messages in a RecyclerView, picking one of three
 * row layouts from each message's msgType and styling the text for either a compact widget or the
 * full live screen. Batches are appended and the whole list is re-sorted by msgTime, while single
 * items, including the paced ones scheduled one by one on RxJava timers, are appended at the end
 * without sorting. Every add path except addDanmaku checks isAtBottom before changing the list, so
 * the view follows new rows when the user was already at the end, or when autoScroll or a
 * self-sent flag forces it. The list, the RecyclerView and its LinearLayoutManager are shared by
 * all these methods, so the RecyclerView must already have a LinearLayoutManager when the adapter
 * is built.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DanmakuListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "DanmakuListAdapter";

    /**
     * Backing list read by getItemCount, getItemViewType and onBindViewHolder; adapter positions
     * are indices into it, so a change becomes visible only after a notify call.
     */
    private List<VideoDanmaku> danmakus = new ArrayList<VideoDanmaku>();

    private RecyclerView recyclerView;

    /**
     * Taken from the RecyclerView in the constructor and used only by isAtBottom; a manager that
     * is not a LinearLayoutManager fails the cast at construction.
     */
    private LinearLayoutManager layoutManager;

    private Context context;

    private Drawable ownerIcon;
    private Drawable managerIcon;

    private OnItemClickListener listener;

    /**
     * Read once from resources in the constructor, and which ones are filled depends on
     * widgetMode: livingDanmakuSize and lineSpacing stay 0 in widget mode, and systemMsgSize and
     * systemMsgColor stay 0 otherwise, matching the onBindViewHolder branches that read them.
     */
    private int nickSize;
    private int systemMsgSize;
    private int giftMsgSize;
    private int livingDanmakuSize;
    private int lineSpacing;
    private int ownerNickColor;
    private int normalNickColor;
    private int systemMsgColor;

    private boolean debug = false;

    /**
     * While true, batches from addDanmakus and paced items from addDanmakusSmoothly scroll to the
     * newest row even if the user has scrolled up.
     */
    private boolean autoScroll = true;

    /**
     * Fixed at construction; chooses widget styling with a fixed row width versus live-screen text
     * size, line spacing and row clicks.
     */
    private final boolean widgetMode;

    public DanmakuListAdapter(Context context, RecyclerView recyclerView, boolean widgetMode) {
        this.widgetMode = widgetMode;

        this.context = context;
        this.recyclerView = recyclerView;
        layoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();

        Resources resources = context.getResources();
        // In widget mode the nick has its own dimension; otherwise nick and body share
        // living_danmaku_size and rows get 10dp of extra line spacing.
        if (widgetMode) {
            nickSize = resources.getDimensionPixelSize(R.dimen.danmaku_nick_size);
            systemMsgColor = resources.getColor(R.color.system_msg_color_for_widget);
            systemMsgSize = resources.getDimensionPixelSize(R.dimen.danmaku_system_msg_size_for_widget);
        } else {
            nickSize = resources.getDimensionPixelSize(R.dimen.living_danmaku_size);
            livingDanmakuSize = resources.getDimensionPixelSize(R.dimen.living_danmaku_size);
            lineSpacing = (int)DisplayUtils.dpToPx(this.context, 10f);
        }
        ownerNickColor = resources.getColor(R.color.chat_list_item_owner_nick_color);
        normalNickColor = resources.getColor(R.color.chat_list_item_normal_nick_color);
        giftMsgSize = resources.getDimensionPixelSize(this.widgetMode ? R.dimen.danmaku_gift_msg_size : R.dimen.living_danmaku_size);

        ownerIcon = resources.getDrawable(R.drawable.icon_room_owner);
        // Bounds are set by hand because these drawables are drawn inside text spans, which size
        // the image from its bounds; a drawable left with zero bounds would take no space.
        ownerIcon.setBounds(0, 0, ownerIcon.getIntrinsicWidth(), ownerIcon.getIntrinsicHeight());
        managerIcon = resources.getDrawable(R.drawable.icon_super_manager);
        managerIcon.setBounds(0, 0, managerIcon.getIntrinsicWidth(), managerIcon.getIntrinsicHeight());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        View view;
        // viewType is the message's msgType from getItemViewType: 1 and 8 render as plain system
        // text, 7 as a gift line, and every other value as a nick-plus-message row.
        switch (viewType) {
            case 1:
            case 8:
                view = inflater.inflate(R.layout.chat_list_item_system, parent, false);
                if (widgetMode) {
                    // In widget mode each row is fixed to the widget width minus 20dp; for example
                    // a widget_live_width of 600px at density 2 gives 600 - 40 = 560px.
                    int width = (int)(context.getResources().getDimension(R.dimen.widget_live_width) - DisplayUtils.dpToPx(context, 20f));
                    view.getLayoutParams().width = width;
                }
                holder = new SystemViewHolder(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.chat_list_item_gift, parent, false);
                if (widgetMode) {
                    int width = (int)(context.getResources().getDimension(R.dimen.widget_live_width) - DisplayUtils.dpToPx(context, 20f));
                    view.getLayoutParams().width = width;
                }
                holder = new GiftViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.chat_list_item_common, parent, false);
                if (widgetMode) {
                    int width = (int)(context.getResources().getDimension(R.dimen.widget_live_width) - DisplayUtils.dpToPx(context, 20f));
                    view.getLayoutParams().width = width;
                }
                holder = new CommonViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (debug) {
            LiveLog.d(TAG, "onBindViewHolder position " + position + ", time start " + System.currentTimeMillis());
        }
        VideoDanmaku danmaku = danmakus.get(position);
        if (holder instanceof CommonViewHolder) {
            CommonViewHolder commonViewHolder = (CommonViewHolder)holder;
            // The body is parsed as EmojiText and the nick is built as a separate spannable, so
            // the nick keeps its own size and color when the two are concatenated.
            EmojiText text = new EmojiText(danmaku.msgContent);
            // message types 5 and 3 get an icon in front of the nick
            boolean prefix = danmaku.msgType == 5 || danmaku.msgType == 3;
            // The three leading spaces make room for the icon: only character 0 is replaced by the
            // image span, so "   nick：" shows the icon, two spaces, then "nick：".
            String tmp = prefix ? "   " + danmaku.nick + "：" : danmaku.nick + "：";
            SpannableString nick = new SpannableString(tmp);
            nick.setSpan(new AbsoluteSizeSpan(nickSize), 0, tmp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            UserProfile userProfile = LiveDataManager.getInstance().mUserProfile;
            // ownerNickColor is used only when the sender uid equals the current user profile's
            // uid; with no profile every nick gets normalNickColor.
            int color = normalNickColor;
            if (userProfile != null) {
                color = danmaku.uid == userProfile.uid ? ownerNickColor : normalNickColor;
            }
            nick.setSpan(new ForegroundColorSpan(color), 0, tmp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (prefix) {
                // msgType 3 shows ownerIcon and msgType 5 shows managerIcon.
                nick.setSpan(new EmojiText.CenteredImageSpan(danmaku.msgType == 3 ? ownerIcon : managerIcon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            commonViewHolder.messageView.setText(TextUtils.concat(nick, text));
            // Text size and spacing are set again on every bind because holders are recycled; the
            // danmaku is stored as the view tag so the click hands the listener this message along
            // with the position captured at bind time.
            if (!widgetMode) {
                ((CommonViewHolder)holder).messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, livingDanmakuSize);
                ((CommonViewHolder)holder).messageView.setLineSpacing(lineSpacing, 1f);
                ((CommonViewHolder)holder).messageView.setTag(danmaku);
                ((CommonViewHolder)holder).messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In live-screen mode setOnItemClickListener must be called before any row
                        // can be clicked, since listener is dereferenced here.
                        listener.onItemClick(v, v.getTag(), position);
                    }
                });
            }
        } else if (holder instanceof SystemViewHolder) {
            // The root view of the system layout is itself the TextView, so this holder keeps no
            // field.
            TextView textView = (TextView)holder.itemView;
            textView.setText(danmaku.msgContent);
            if (!widgetMode) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, livingDanmakuSize);
                textView.setLineSpacing(lineSpacing, 1f);
            } else {
                textView.setTextColor(systemMsgColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, systemMsgSize);
            }
        } else if (holder instanceof GiftViewHolder) {
            GiftViewHolder giftViewHolder = (GiftViewHolder)holder;
            giftViewHolder.messageView.setText(danmaku.msgContent);
            // giftMsgSize is applied first and, in live-screen mode, replaced by livingDanmakuSize
            // just below; the text color comes from each message's giftColor.
            giftViewHolder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, giftMsgSize);
            if (!widgetMode) {
                giftViewHolder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, livingDanmakuSize);
                giftViewHolder.messageView.setLineSpacing(lineSpacing, 1f);
            }
            giftViewHolder.messageView.setTextColor(danmaku.giftColor);
        }

        if (debug) {
            LiveLog.d(TAG, "onBindViewHolder position " + position + ", time end " + System.currentTimeMillis());
        }
    }

    @Override
    public int getItemCount() {
        return danmakus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // msgType doubles as the view type, so the switch in onCreateViewHolder decides the
        // layout.
        return danmakus.get(position).msgType;
    }

    /**
     * autoScroll is passed as isFromLoadMore, so while it is on, every batch reaches the
     * recyclerView.scrollToPosition call whatever isAtBottom says.
     */
    public void addDanmakus(List<VideoDanmaku> itemList) {
        addDanmakusSorted(itemList, autoScroll);
    }

    /**
     * The at-bottom check runs before the insert, because once rows are added the last visible row
     * is no longer the last item. The whole list is then re-sorted ascending by msgTime so an
     * out-of-order batch interleaves with older rows, and Collections.sort is stable, so equal
     * times keep insertion order. The full notifyDataSetChanged is needed because sorting can move
     * rows that were already shown.
     */
    public void addDanmakusSorted(List<VideoDanmaku> itemList, boolean isFromLoadMore) {
        if (!CollectionUtils.isEmpty(itemList)) {
            boolean atBottom = isAtBottom();
            danmakus.addAll(itemList);
            Collections.sort(danmakus, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTime((VideoDanmaku)o1, (VideoDanmaku)o2);
                }

                public int compareByTime(VideoDanmaku a, VideoDanmaku b) {
                    // Compares with branches and returns -1, 0 or 1 instead of subtracting, so a
                    // large gap between long timestamps cannot overflow an int result.
                    return a.msgTime > b.msgTime ? 1 : (a.msgTime < b.msgTime ? -1 : 0);
                }
            });
            notifyDataSetChanged();
            if (atBottom || isFromLoadMore) {
                // For example, after a 20-row list gains 5 rows the scroll target is position 24.
                recyclerView.scrollToPosition(danmakus.size() - 1);
            }
        }
    }

    public void scrollToBottom() {
        // The size check keeps an empty list from asking for position -1.
        if (danmakus.size() > 0) {
            recyclerView.scrollToPosition(danmakus.size() - 1);
        }
    }

    public void smoothScrollToBottom() {
        if (danmakus.size() > 0) {
            recyclerView.smoothScrollToPosition(danmakus.size() - 1);
        }
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * A negative interval adds the whole batch at once through the sorted path. Otherwise item i
     * is inserted after i * interval ms on the main thread, for example 3 items at interval 200
     * arrive at 0, 200 and 400 ms, and an interval of 0 still gives one insert per item. Because
     * these go through addDanmakuItem they are appended in the given order and never sorted.
     */
    public void addDanmakusSmoothly(List<VideoDanmaku> danmakuList, long interval) {
        if (!CollectionUtils.isEmpty(danmakuList)) {
            if (debug) {
                LiveLog.d(TAG, "addDanmakusSmoothly size " + danmakuList.size() + ", interval " + interval);
            }
            if (interval < 0) {
                addDanmakus(danmakuList);
            } else {
                int size = danmakuList.size();
                for (int i = 0; i < size; i++) {
                    // Each timer callback captures its own final copy of the item.
                    final VideoDanmaku danmaku = danmakuList.get(i);
                    Observable.timer(i * interval, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    // autoScroll is read when each timer fires, not when it was
                                    // scheduled, so toggling it affects items still pending.
                                    addDanmakuItem(danmaku, autoScroll);
                                }
                            });
                }
            }
        }
    }

    /**
     * Appends without sorting or any notify call, so the row appears only after a later notify,
     * such as the next addDanmakuItem, a sorted add or clear.
     */
    public void addDanmaku(VideoDanmaku danmaku) {
        if (danmaku != null) {
            danmakus.add(danmaku);
        }
    }

    public void addDanmakuItem(VideoDanmaku danmaku, boolean isSelfSent) {
        if (danmaku != null) {
            if (debug) {
                LiveLog.d(TAG, "addDanmakuItem start " + System.currentTimeMillis());
            }
            // Checked before the add for the same reason as in addDanmakusSorted.
            boolean atBottom = isAtBottom();
            danmakus.add(danmaku);
            // With earlier rows present only the new last position is passed to notifyItemInserted; the very first
            // row takes a full refresh instead.
            if (danmakus.size() > 1) {
                notifyItemInserted(danmakus.size() - 1);
            } else {
                notifyDataSetChanged();
            }
            // isSelfSent reaches the recyclerView.smoothScrollToPosition call even when the list was not at the bottom.
            if (isSelfSent || atBottom) {
                if (debug) {
                    LiveLog.d(TAG, "scrollToPosition " + (danmakus.size() - 1));
                }
                recyclerView.smoothScrollToPosition(danmakus.size() - 1);
            }
            if (debug) {
                LiveLog.d(TAG, "addDanmakuItem end " + System.currentTimeMillis());
            }
        }
    }

    /**
     * Empties the list and refreshes every row; timers already scheduled by addDanmakusSmoothly
     * still add their items afterwards.
     */
    public void clear() {
        danmakus.clear();
        notifyDataSetChanged();
    }

    /**
     * True only when findLastVisibleItemPosition() equals getItemCount() - 1; the debug log labels these as
     * the visible item position and the item count.
     */
    private boolean isAtBottom() {
        // findLastVisibleItemPosition counts a partly shown row, so a half-visible last row
        // already counts as bottom. With 10 items and row 9 visible the result is true; with no
        // items it returns -1, which equals 0 - 1, so an empty list is also at bottom.
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int count = layoutManager.getItemCount();
        if (debug) {
            LiveLog.d(TAG, "visible item position " + lastPosition + ", item count " + (count - 1));
        }
        return lastPosition == (count - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, Object tag, int position);
    }

    /**
     * Enables the timing and position logs in bind, add and isAtBottom.
     */
    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Holds the message TextView looked up once when the common row is created, so each bind skips
     * the search.
     */
    static class CommonViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        public CommonViewHolder(View itemView) {
            super(itemView);

            messageView = (TextView)itemView.findViewById(R.id.txt_msg_content);
        }
    }

    static class SystemViewHolder extends RecyclerView.ViewHolder {

        public SystemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the gift message TextView looked up once at creation.
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        public GiftViewHolder(View itemView) {
            super(itemView);

            messageView = (TextView)itemView.findViewById(R.id.gift_message);
        }
    }
}
