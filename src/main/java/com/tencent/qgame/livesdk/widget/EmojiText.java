/*
 * Wraps text as a Spannable that keeps its spans in its own parallel arrays, and turns bracketed
 * tags found in the emoji table into EmojiSpan image spans. The constructor copies the text and
 * runs replaceEmojiTags, which calls replaceWithPlaceholder and storeSpan for each known tag. It
 * then copies any spans of a Spanned source, rebasing them to the chosen range. setSpan, getSpans,
 * removeSpan and the start, end and flag lookups all share spanObjects, spanData and spanCount.
 * When StaticLayout.generate2 exists, tags are overwritten with '#' in displayText while
 * sourceText keeps them, and toString and subSequence choose between the two by looking at their
 * caller on the stack.
 */
package com.tencent.qgame.livesdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.GetChars;
import android.text.Layout;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.live.LiveSdkManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiText implements GetChars, Spannable, CharSequence, Cloneable {
    public static final int EMOJI_TYPE_A = 0;
    public static final int TYPE_B = 2;
    public static final int TYPE_C = 4;
    public static final int TYPE_D = 6;
    public static final int DEFAULT_EMOJI_SIZE_DP = 19;
    public static final int MIN_TAGS_TO_CLEAR_MARK = 10;
    public static final char NEWLINE_CHAR = '\n';
    public static final char PARAGRAPH_CHAR = (char) 0xFA;
    public static final int FLAG_ONE = 0x01;
    /**
     * Set once in the static block. It is true when StaticLayout declares generate2 with the
     * probed signature, and it switches on '#' placeholders, duplicate-tag handling and the caller
     * check in toString and subSequence.
     */
    public static final boolean sHasGenerate2;
    /**
     * Matches '[' followed by the shortest run of non-'[' characters and a ']'. So "[a[b]" yields
     * only "[b]", and "[x][y]" yields two tags.
     */
    protected static final String EMOJI_TAG_REGEX = "\\[[^\\[]*?\\]";
    private static final int KIND_NONE = 0;
    private static final int KIND_ONE = 1;
    private static final int KIND_TWO = 2;
    private static final int KIND_THREE = 3;
    static final Pattern EMOJI_TAG_PATTERN = Pattern.compile(EMOJI_TAG_REGEX);
    public static boolean sMotorolaLegacy = false;
    protected String displayText;
    /**
     * Span i lives in spanObjects[i], with its start, end and flags at spanData[3i], [3i+1] and
     * [3i+2]. Spans are matched by identity, not equals.
     */
    private Object[] spanObjects;
    private int[] spanData;
    /**
     * Number of slots in use. Growth triggers at spanCount + 1 >= length, so the arrays always
     * keep at least one spare slot.
     */
    public int spanCount;

    /**
     * Text that toString returns outside layout. Under generate2 it is the requested range with
     * tags intact; otherwise it is the same string as displayText.
     */
    public String sourceText;

    static {
        boolean hasGenerate2;
        try {
            // Only presence matters. NoSuchMethodException means no method with exactly these
            // parameter types exists.
            StaticLayout.class.getDeclaredMethod("generate2", CharSequence.class, Integer.TYPE, Integer.TYPE, TextPaint.class, Integer.TYPE, Layout.Alignment.class, Float.TYPE, Float.TYPE, Boolean.TYPE, Boolean.TYPE);
            hasGenerate2 = true;
        } catch (NoSuchMethodException e) {
            hasGenerate2 = false;
        }
        if (Build.MANUFACTURER.equals("motorola") && Build.VERSION.SDK_INT < 14) {
            sMotorolaLegacy = true;
        } else {
            sMotorolaLegacy = false;
        }
        sHasGenerate2 = hasGenerate2;
    }

    public EmojiText(CharSequence source) {
        // TYPE_B has a bit inside TYPE_D, so tags are parsed, and the emoji size defaults to 19
        // dp.
        this(source, TYPE_B, DEFAULT_EMOJI_SIZE_DP);
    }

    public EmojiText(CharSequence source, int type, int maxSize) {
        this(source, 0, source.length(), type, maxSize);
    }

    protected EmojiText(CharSequence source, int start, int end, int type, int maxSize) {
        // computeCapacity(3) gives 5 slots: 12 bytes round up to the 20-byte bucket, so 5 objects
        // and 15 ints.
        int initCapacity = computeCapacity(3);
        try {
            spanObjects = new Object[initCapacity];
            spanData = new int[initCapacity * 3];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // maxSize is in dp. It is converted to px once here and passed to every span the tag pass
        // creates.
        int size = (int) DisplayUtils.dp2px(LiveSdkManager.getInstance().getApplication(), maxSize);
        if (TextUtils.isEmpty(source)) {
            displayText = "";
            sourceText = "";
        } else {
            sourceText = source.toString().substring(start, end);
            displayText = sourceText;
            boolean hasEmoji = false;
            // type & TYPE_D tests bits 2 and 4. subSequence passes 0, so copies skip tag parsing
            // and rely only on the span copying below.
            int emojiType = type & TYPE_D;
            if (emojiType > 0) {
                StringBuilder sb = new StringBuilder(sourceText);
                int singleEmoji = replaceEmojiTags(0, sb.length(), type, size, sb);
                displayText = sb.toString();
                // Without generate2 the builder is never modified, so both fields end up holding
                // the same string.
                if (!sHasGenerate2) {
                    sourceText = displayText;
                }
                // With 10 or more handled tag occurrences, the mark bit is cleared again below on
                // spans made by the tag pass.
                hasEmoji = singleEmoji >= MIN_TAGS_TO_CLEAR_MARK;
            }

            if (hasEmoji) {
                EmojiSpan[] spans = getSpans(start, end, EmojiSpan.class);
                if (spans != null) {
                    for (EmojiSpan span : spans) {
                        // FLAG_ONE identifies spans from replaceWithPlaceholder. Clearing
                        // FLAG_EMOJI_MARK lets loadDrawable load their image.
                        if (span.flags == FLAG_ONE) {
                            span.type &= ~EmojiSpan.FLAG_EMOJI_MARK;
                        }
                    }
                }

            }

            // Spans of a Spanned source, including those of a parent EmojiText in subSequence, are
            // clipped to start..end and shifted by -start. For example, span 4..9 copied with
            // start 3 and end 7 becomes 1..4.
            if (source instanceof Spanned) {
                Spanned sp = (Spanned) source;
                Object[] spans = sp.getSpans(start, end, Object.class);
                for (int i = 0; i < spans.length; i++) {
                    int st = sp.getSpanStart(spans[i]);
                    int en = sp.getSpanEnd(spans[i]);
                    int fl = sp.getSpanFlags(spans[i]);
                    if (st < start)
                        st = start;
                    if (en > end)
                        en = end;
                    setSpan(spans[i], st - start, en - start, fl);
                }

            }
        }
    }

    private int replaceEmojiTags(int start, int end, int type, int size, StringBuilder sb) {
        // The mark choice comes from the TYPE_C bit of type, not from sMotorolaLegacy.
        boolean isMotorolaLegacy = (type & TYPE_C) == TYPE_C;
        Matcher matcher = EMOJI_TAG_PATTERN.matcher(sb);
        int emojiCount = 0;
        while (matcher.find()) {
            String tag = matcher.group(0);
            // The lookup key is String.hashCode of the whole tag, brackets included. A tag with no
            // entry stays as plain text.
            Integer id = EmojiTable.nameHashToResId.get(matcher.group(0).hashCode());

            if ((type & TYPE_D) <= 0 || id == null) {
                continue;
            }

            int charStartPos = matcher.start();
            int charCount = tag.length();
            // With generate2, every later copy of the same tag text is handled in this pass too.
            // They become '#', so the matcher does not meet them again.
            replaceWithPlaceholder(isMotorolaLegacy, id, size, charStartPos, charCount, sb);
            emojiCount++;
            // Under generate2, every later copy of the same tag is replaced now. Replacement keeps
            // the length, so end (the builder's starting length) stays a valid bound and stored
            // offsets remain correct.
            while (sHasGenerate2 && charStartPos + charCount <= end) {
                int idx = sb.indexOf(tag, charStartPos + charCount);
                if (idx > 0) {
                    charStartPos = idx;
                    replaceWithPlaceholder(isMotorolaLegacy, id, size, charStartPos, charCount, sb);
                    emojiCount++;
                } else {
                    break;
                }
            }
        }
        // Counts each tag occurrence that had a table id.
        return emojiCount;
    }

    private void replaceWithPlaceholder(boolean isMotorolaLegacy, int id, int size, int startPos, int charCount, StringBuilder sb) {

        // Ids below EmojiTable.emojiCount become the span type directly. Under generate2, the tag
        // becomes the same number of '#' characters, so no later offset moves.
        if (id < EmojiTable.emojiCount) {// 替换单个Emoji表情
            if (sHasGenerate2) {
                StringBuilder tmp = new StringBuilder();
                for (int i = 0; i < charCount; i++) {
                    tmp.append("#");
                }
                sb.replace(startPos, startPos + charCount, tmp.toString());
            }

            storeSpan(new EmojiSpan(isMotorolaLegacy ? id | EmojiSpan.FLAG_EMOJI_MARK : id, size, FLAG_ONE), startPos, startPos + charCount,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Of the larger ids, only 250 gets a span, with fixed type 0xa; 0x800000a is 0xa with
            // FLAG_EMOJI_MARK set. Any other id leaves the tag text and adds no span.
            if (id == 250) {
                if (sHasGenerate2) {
                    StringBuilder tmp = new StringBuilder();
                    for (int i = 0; i < charCount; i++) {
                        tmp.append("#");
                    }
                    sb.replace(startPos, startPos + charCount, tmp.toString());
                }

                storeSpan(new EmojiSpan(isMotorolaLegacy ? 0x800000a : 0xa, size, FLAG_ONE), startPos, startPos + charCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    protected void storeSpan(Object span, int startPos, int endPos, int flags) {
        // Grows before writing. For example, with spanCount 5 and 5 slots, computeCapacity(6)
        // gives 13 and both arrays are copied over. Unlike setSpan, no SpanWatcher is notified.
        if (spanCount + 1 >= spanObjects.length) {
            int newSize = computeCapacity(spanCount + 1);
            Object[] newObjs = new Object[newSize];
            int[] newData = new int[newSize * 3];
            System.arraycopy(spanObjects, 0, newObjs, 0, spanCount);
            System.arraycopy(spanData, 0, newData, 0, spanCount * 3);
            spanObjects = newObjs;
            spanData = newData;
        }

        spanObjects[spanCount] = span;
        spanData[spanCount * 3 + 0] = startPos;
        spanData[spanCount * 3 + 1] = endPos;
        spanData[spanCount * 3 + 2] = flags;
        spanCount++;
    }

    public SpannableString toSpannableString() {
        // Text is displayText, which is the '#' form under generate2. copySpansFrom reads the
        // spans back through getSpans and the start, end and flag lookups.
        SpannableString result = new SpannableString(displayText);
        TextUtils.copySpansFrom(this, 0, length(), Object.class, result, 0);
        return result;
    }

    /**
     * Rounds need * 4 bytes up to the smallest 2^i - 12 (i from 4) and returns that in 4-byte
     * slots. Need 3 gives 20 bytes and 5 slots; need 6 gives 52 bytes and 13 slots.
     */
    private static int computeCapacity(int need) {
        int bytesNeeded = need * 4;

        for (int i = 4; i < 32; i++) {
            int bytes = (1 << i) - 12;
            if (bytesNeeded <= bytes) {
                bytesNeeded = bytes;
                break;
            }
        }
        return bytesNeeded / 4;
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        // An out-of-range start or end is clamped rather than rejected.
        if (start < 0) {
            start = 0;
        }
        int len = length();
        if (end > len) {
            end = len;
        }
        displayText.getChars(start, end, dest, destoff);
    }

    @Override
    public void setSpan(Object span, int st, int en, int fl) {
        checkRange("setSpan", st, en);
        // A SPAN_PARAGRAPH span must start and end at 0, at length(), or just after '\n'. For
        // example, st 5 is refused unless charAt(4) is '\n'.
        if ((fl & Spannable.SPAN_PARAGRAPH) == Spannable.SPAN_PARAGRAPH) {
            if (st != 0 && st != length()) {
                char c = charAt(st - 1);
                if (c != NEWLINE_CHAR)
                    throw new RuntimeException("PARAGRAPH span must start at paragraph boundary"
                            + " (" + st + " follows " + c + ")");
            }

            if (en != 0 && en != length()) {
                char c = charAt(en - 1);
                if (c != NEWLINE_CHAR)
                    throw new RuntimeException("PARAGRAPH span must end at paragraph boundary"
                            + " (" + en + " follows " + c + ")");
            }
        }

        int nSpans = spanCount;
        Object[] spans = spanObjects;
        int[] datas = spanData;

        // A span object already stored is updated in its own slot, so storage order is kept, and
        // watchers get onSpanChanged instead of onSpanAdded.
        for (int i = 0; i < nSpans; i++) {
            if (spans[i] == span) {
                int ostart = datas[i * 3 + 0];
                int oend = datas[i * 3 + 1];

                datas[i * 3 + 0] = st;
                datas[i * 3 + 1] = en;
                datas[i * 3 + 2] = fl;

                sendSpanChanged(span, ostart, oend, st, en);
                return;
            }
        }

        // Same growth rule as storeSpan: one spare slot is always kept.
        if (spanCount + 1 >= spanObjects.length) {
            int newsize = computeCapacity(spanCount + 1);
            Object[] newobjects = new Object[newsize];
            int[] newdata = new int[newsize * 3];

            System.arraycopy(spanObjects, 0, newobjects, 0, spanCount);
            System.arraycopy(spanData, 0, newdata, 0, spanCount * 3);

            spanObjects = newobjects;
            spanData = newdata;
        }

        spanObjects[spanCount] = span;
        spanData[spanCount * 3 + 0] = st;
        spanData[spanCount * 3 + 1] = en;
        spanData[spanCount * 3 + 2] = fl;
        spanCount++;

        if (this instanceof Spannable) {
            sendSpanAdded(span, st, en);
        }
    }

    private void sendSpanChanged(Object what, int s, int e, int st, int en) {
        // Watchers over the union of the old and new ranges are told, so one that overlapped only
        // the old range still learns of the move.
        SpanWatcher[] watchers = getSpans(Math.min(s, st), Math.max(e, en), SpanWatcher.class);

        for (SpanWatcher watcher : watchers) {
            watcher.onSpanChanged(this, what, s, e, st, en);
        }
    }

    private void sendSpanAdded(Object what, int start, int end) {
        SpanWatcher[] spanWatchers = getSpans(start, end, SpanWatcher.class);
        for (SpanWatcher watcher : spanWatchers) {
            watcher.onSpanAdded(this, what, start, end);
        }
    }

    private void sendSpanRemoved(Object what, int start, int end) {
        SpanWatcher[] spanWatchers = getSpans(start, end, SpanWatcher.class);
        for (SpanWatcher watcher : spanWatchers) {
            watcher.onSpanRemoved(this, what, start, end);
        }
    }

    private void checkRange(final String operation, int start, int end) {
        // Checks run in order: reversed range, then beyond length, then negative. The first
        // failure decides the message.
        if (end < start) {
            throw new IndexOutOfBoundsException(operation + " " +
                    rangeToString(start, end) + " has end before start");
        }

        int len = length();

        if (start > len || end > len) {
            throw new IndexOutOfBoundsException(operation + " " +
                    rangeToString(start, end) + " ends beyond length " + len);
        }

        if (start < 0 || end < 0) {
            throw new IndexOutOfBoundsException(operation + " " +
                    rangeToString(start, end) + " starts before 0");
        }
    }

    private static String rangeToString(int start, int end) {
        return "(" + start + " ... " + end + ")";
    }

    @Override
    public void removeSpan(Object what) {
        int count = spanCount;
        Object[] objects = spanObjects;
        int[] data = spanData;
        // Scans from the newest slot, so if one object sits in two slots, only the later one is
        // removed. Later slots shift down by one, keeping order.
        for (int i = count - 1; i >= 0; i--) {
            if (objects[i] == what) {
                int ostart = data[i * 3 + 0];
                int oend = data[i * 3 + 1];

                int c = count - (i + 1);

                System.arraycopy(objects, i + 1, objects, i, c);
                System.arraycopy(data, (i + 1) * 3, data, i * 3, c * 3);

                spanCount--;

                // Watchers are looked up after removal, so the removed object is not notified even
                // if it is itself a SpanWatcher.
                sendSpanRemoved(what, ostart, oend);
                break;
            }

        }
    }

    @Override
    public <T> T[] getSpans(int queryStart, int queryEnd, Class<T> kind) {
        if (kind == null) {
            throw new IllegalArgumentException("type is null");
        }

        int count = spanCount;
        Object[] objects = spanObjects;
        int[] data = spanData;
        Object[] ret = null;
        Object ret1 = null;
        int found = 0;// 找到了几个匹配的Span.

        for (int i = 0; i < count; i++) {
            if (kind.isInstance(objects[i])) {
                int spanStart = data[i * 3 + 0];
                int spanEnd = data[i * 3 + 1];

                // Spans wholly before or after the query are skipped. For a non-empty span and a
                // non-empty query, a shared edge does not count: span 2..5 is not returned for
                // query 5..8, but is returned for the empty query 5..5.
                if (spanStart > queryEnd) {
                    continue;
                }
                if (spanEnd < queryStart) {
                    continue;
                }

                if (spanStart != spanEnd && queryStart != queryEnd) {
                    if (spanStart == queryEnd)
                        continue;
                    if (spanEnd == queryStart)
                        continue;
                }

                // The first hit is held in ret1, so zero or one result needs no working array.
                if (found == 0) {
                    ret1 = objects[i];
                    found++;
                } else {
                    if (found == 1) {
                        // At the second hit, count - i + 1 slots hold the earlier hit plus every
                        // remaining candidate.
                        ret = (Object[]) Array.newInstance(kind, count - i + 1);
                        ret[0] = ret1;// 将前面找到的一个Span暂存起来的转移到结果数组.
                    }

                    // A hit with SPAN_PRIORITY bits goes before the first kept entry of lower
                    // priority. Zero-priority hits are appended in storage order.
                    int prio = data[i * 3 + 2] & Spanned.SPAN_PRIORITY;
                    if (prio != 0) {
                        int j;
                        for (j = 0; j < found; j++) {
                            // 寻找插入点
                            int p = getSpanFlags(ret[j]) & Spanned.SPAN_PRIORITY;
                            if (prio > p) {
                                break;
                            }
                        }

                        System.arraycopy(ret, j, ret, j + 1, found - j);
                        ret[j] = objects[i];
                        found++;
                    } else {
                        ret[found++] = objects[i];
                    }
                }
            }
        }

        Object[] nret;
        if (found == 0) {
            nret = (Object[]) Array.newInstance(kind, 0);
            ret = nret;
        } else if (found == 1) {
            nret = (Object[]) Array.newInstance(kind, 1);
            if (nret != null) {
                nret[0] = ret1;
                ret = nret;
            } else {
                nret = (Object[]) Array.newInstance(kind, 0);
                ret = nret;
            }
        } else {
            // Trims the working array to the number of hits unless it is already exact.
            if (found == ret.length) {
                nret = ret;
            } else {
                // 裁剪多余的空间
                nret = (Object[]) Array.newInstance(kind, found);
                System.arraycopy(ret, 0, nret, 0, found);
                ret = nret;
            }
        }

        return (T[]) ret;
    }

    @Override
    public int getSpanStart(Object tag) {
        int count = spanCount;
        Object[] objects = spanObjects;
        int[] data = spanData;
        // Identity lookup from the newest slot, returning -1 when absent. getSpanEnd does the
        // same, and getSpanFlags returns 0 when absent.
        int spanStart = -1;
        for (int i = count - 1; i >= 0; i--) {
            if (objects[i] == tag) {
                spanStart = data[i * 3 + 0];
                break;
            }
        }
        return spanStart;
    }

    @Override
    public int getSpanEnd(Object tag) {
        int count = spanCount;
        Object[] objects = spanObjects;
        int[] data = spanData;
        int spanEnd = -1;
        for (int i = count - 1; i >= 0; i--) {
            if (objects[i] == tag) {
                spanEnd = data[i * 3 + 1];
                break;
            }
        }
        return spanEnd;
    }

    @Override
    public int getSpanFlags(Object tag) {
        int count = spanCount;
        Object[] objects = spanObjects;
        int[] data = spanData;
        int flag = 0;
        for (int i = count - 1; i >= 0; i--) {
            if (objects[i] == tag) {
                flag = data[i * 3 + 2];
                break;
            }
        }
        return flag;
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class kind) {
        int count = spanCount;
        Object[] objects = spanObjects;
        int[] data = spanData;

        if (kind == null) {
            kind = Object.class;
        }

        // Pulls limit down to the nearest start or end of a matching span that lies strictly
        // between start and limit. With no such span, limit comes back unchanged.
        for (int i = 0; i < count; i++) {
            int spanStart = data[i * 3 + 0];
            int spanEnd = data[i * 3 + 1];

            if (spanStart > start && spanStart < limit && kind.isInstance(objects[i])) {
                limit = spanStart;
            }
            if (spanEnd > start && spanEnd < limit && kind.isInstance(objects[i])) {
                limit = spanEnd;
            }
        }
        return limit;
    }

    @Override
    public int length() {
        // All span offsets refer to displayText, not sourceText.
        return displayText.length();
    }

    @Override
    public char charAt(int index) {
        int len = length();
        // Indexes below 0 or above length() return char 0 instead of throwing.
        if (index < 0 || index > len)
            return 0;
        else
            return displayText.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        if (start < 0) {
            start = 0;
        }
        int len = length();
        if (end > len) {
            end = len;
        }

        // Layout code under generate2 gets a plain String slice of displayText. Any other caller
        // gets a new EmojiText over the clamped range with type 0, which copies and rebases this
        // text's spans instead of parsing tags again.
        if (sHasGenerate2 && isInStaticLayout()) {
            return displayText.subSequence(start, end);
        } else {
            return new EmojiText(this, start, end, 0, DEFAULT_EMOJI_SIZE_DP);
        }
    }

    @Override
    public String toString() {
        // StaticLayout.generate2 and Layout.expandTab see the '#' text that matches the span
        // offsets. Other callers see the tags.
        return sHasGenerate2 && isInStaticLayout() ? displayText : sourceText;
    }

    // Checks whether the caller is StaticLayout.generate2 or Layout.expandTab.
    private static final boolean isInStaticLayout() {

        // Index 0 is this method and index 1 its caller (toString or subSequence), so index 2 is
        // whoever called that caller.
        final StackTraceElement traceElement = new Exception().getStackTrace()[2];

        return StaticLayout.class.getName().equals(traceElement.getClassName()) && "generate2".equals(traceElement.getMethodName()) || Layout.class.getName().equals
                (traceElement.getClassName()) && "expandTab".equals(traceElement.getMethodName());
    }

    /**
     * Inner, non-static class, so each span holds a reference to its EmojiText. type is the emoji
     * id, optionally combined with FLAG_EMOJI_MARK; flags is FLAG_ONE for spans from the tag pass.
     */
    public class EmojiSpan extends DynamicDrawableSpan {
        public static final int FLAG_EMOJI_MARK = 0x8000000;
        public int type;
        public int flags;
        int size;
        private WeakReference<Drawable> drawableRef;

        public EmojiSpan(int type, int size, int flags) {
            super();
            this.type = type;
            this.size = size;
            this.flags = flags;
        }

        public int getMaskedType() {
            return type & ~FLAG_EMOJI_MARK;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();

            // With no drawable, from a marked type or a failed load, the span takes zero width.
            if (d == null) {
                return 0;
            }
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();

                final int textHeight = (pfm.bottom - pfm.top);

                // Example: a 40 px drawable with text height 20 gives ascent 15 and descent 25.
                // The line then reserves -25..15, the drawable's full 40 px, raised by a quarter
                // of the text height.
                final int drawableAscent = (rect.bottom - rect.top) / 2 - textHeight / 4;
                final int drawableDescent = (rect.bottom - rect.top) / 2 + textHeight / 4;

                fm.ascent = -drawableDescent;
                fm.top = -drawableDescent;
                fm.bottom = drawableAscent;
                fm.descent = drawableAscent;
            }

            // Bounds start at 0, so the width equals size.
            return rect.right;
        }

        @Override
        public Drawable getDrawable() {
            Drawable dr = null;
            if (drawableRef != null) {
                dr = drawableRef.get();
            }

            // The drawable is cached weakly and reloaded once collected. A null result is wrapped
            // too, so loading is retried on every call.
            if (dr == null) {
                dr = loadDrawable();
                drawableRef = new WeakReference<>(dr);
            }

            return dr;
        }

        /**
         * 加载Drawable资源.
         *
         * @return 表情资源.
         */
        protected Drawable loadDrawable() {
            Drawable ret = null;
            // 0x8000000 is FLAG_EMOJI_MARK; a marked span loads nothing.
            if ((type & 0x8000000) == 0) {
                ret = EmojiUtils.getEmojiDrawable(type, false);
                if (ret != null) {
                    // Bounds of size by size px are what getSize measures and draw offsets by.
                    ret.setBounds(0, 0, size, size);
                }
            }

            return ret;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            final Drawable drawable = getDrawable();
            if (drawable != null) {
                canvas.save();
                //居中
                int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
                canvas.translate(x, transY);
                if (drawable != null) {
                    drawable.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Same line geometry and centering as EmojiSpan, but for a fixed drawable handed to ImageSpan.
     * DanmakuTextRenderer uses it for nick badges.
     */
    public static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();

                final int textHeight = (pfm.bottom - pfm.top);

                int drawableAscent = (rect.bottom - rect.top) / 2 - textHeight / 4;
                int drawableDescent = (rect.bottom - rect.top) / 2 + textHeight / 4;

                fm.ascent = -drawableDescent;
                fm.top = -drawableDescent;
                fm.bottom = drawableAscent;
                fm.descent = drawableAscent;
            }

            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            // Any Throwable while drawing is swallowed, leaving the image blank rather than
            // failing the whole text draw.
            try {
                Drawable b = getDrawable();
                if (b != null) {
                    canvas.save();
                    //居中
                    int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
                    canvas.translate(x, transY);
                    if (b != null) {
                        b.draw(canvas);
                    }
                    canvas.restore();
                }
            } catch (Throwable e) {
            }
        }
    }
}
