/*
 * Lets the user drag the children of a RelativeLayout with a ViewDragHelper, keeping each child's
 * visible, scaled area within the padding. Touch handlers pass events to the helper only while
 * needDrag is true. The helper's callback moves a dragged child either by rewriting its margins
 * or, in translation mode, by adding the drag delta to its translation. In translation mode
 * onTouchEvent claims only touches that land on a child's scaled and translated bounds, so touches
 * elsewhere can fall through.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragableLayout extends RelativeLayout{

    private ViewDragHelper dragHelper;
    /**
     * Last margins written in margin mode.
     */
    private int savedLeftMargin;
    private int savedTopMargin;
    /**
     * When false the layout neither intercepts nor consumes touches.
     */
    private boolean needDrag = true;
    private boolean translationMode = false;

    public DragableLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public DragableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    public void setNeedDrag(boolean drag) {
        this.needDrag = drag;
    }

    public void setTranslationMode(boolean translationMode) {
        this.translationMode = translationMode;
    }

    private void initDragHelper () {
        // Sensitivity 1.0 keeps the helper's default touch slop; tryCaptureView returning true
        // lets any child be dragged.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View view, int i) {
                return true;
            }

            // Scaling happens around the child's center, so the bounds shift by the space scaling
            // removes. Example: height 200, scale 0.5, no padding or translation gives min = -50
            // and max = parentHeight - 150, which keeps the visible 100-pixel band between top and
            // bottom. Translation is subtracted because the helper's top does not include it.
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int minValue = (int) (getPaddingTop() - (1 - child.getScaleY()) * child.getHeight() / 2 - child.getTranslationY());
                int maxValue = (int) (getHeight() - getPaddingBottom() - (1 + child.getScaleY()) * child.getHeight() / 2 - child.getTranslationY());
                // 限制移动边界为上，下padding之间
                return Math.min(Math.max(top, minValue), maxValue);
            }

            // Same clamp as the vertical one, using width, scaleX and translationX.
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int minValue = (int) (getPaddingLeft() - (1 - child.getScaleX()) * child.getWidth() / 2 - child.getTranslationX());
                int maxValue = (int) (getWidth() - getPaddingRight() - (1 + child.getScaleX()) * child.getWidth() / 2 - child.getTranslationX());
                return Math.min(Math.max(left, minValue), maxValue);
            }

            // Parent size minus the child's scaled size; e.g. a 1000-pixel parent and a 400-pixel
            // child at scale 0.5 give 800.
            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() - (int)(child.getMeasuredWidth() * child.getScaleX());
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - (int) (child.getMeasuredHeight() * child.getScaleY());
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }

            // The helper has already offset the view by dx and dy; this makes that position
            // survive the requestLayout that follows.
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);

                // Margins are set relative to the padding, so the next layout puts the child where
                // the helper moved it instead of snapping it back.
                if (!translationMode) {
                    LayoutParams params = (LayoutParams) changedView.getLayoutParams();
                    params.leftMargin = left - getPaddingLeft();
                    params.topMargin = top - getPaddingTop();
                    savedLeftMargin = params.leftMargin;
                    savedTopMargin = params.topMargin;
                    changedView.requestLayout();
                } else {
                    // With margins zeroed, layout returns the child to the padding origin and only
                    // the accumulated translation carries the drag.
                    LayoutParams params = (LayoutParams) changedView.getLayoutParams();
                    // 把外边距坐标，全部归一化成translation来处理
                    params.leftMargin = 0;
                    params.topMargin = 0;
                    float x = changedView.getTranslationX();
                    float y = changedView.getTranslationY();
                    changedView.setTranslationX(x + dx);
                    changedView.setTranslationY(y + dy);
                    changedView.requestLayout();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
            }
        });
    }

    /**
     * Each child's visible box is rebuilt from its layout position, scale about the center and
     * translation. Example: left 100, width 200, scale 0.5, translationX 30 gives 180 to 280, so a
     * touch at x = 150 misses. Children are checked from the topmost down, and the first hit ends
     * the loop.
     */
    public boolean isTouchOnChild(MotionEvent event) {
        // 坐标位置，须考虑scale和translation以及缩放中心，实在太复杂了. 这里简单认为中心是点 :(
        boolean isTouch = false;
        float x = event.getX();
        float y = event.getY();
        // 相反的次序去遍历，以确保上层的view检测出来
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + (1 - child.getScaleX()) * child.getWidth() / 2 + child.getTranslationX();
            float right = left + child.getWidth() * child.getScaleX();
            float top= child.getTop() + (1 - child.getScaleY()) * child.getHeight() / 2 + child.getTranslationY();
            float bottom = top + child.getHeight() * child.getScaleY();
            if (x >= left && x <= right && y >= top && y <= bottom) {
                isTouch = true;
                break;
            }
        }
        return isTouch;
    }

    /**
     * While dragging is on, the helper decides whether to take the gesture away from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (needDrag) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Margin mode claims every touch while dragging is on; translation mode claims only
        // touches on a child. In both modes an exception from the helper is printed and the event
        // still counts as consumed.
        if (needDrag) {
            if (translationMode) {
                if (isTouchOnChild(event)) {
                    try {
                        dragHelper.processTouchEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            } else {
                try {
                    dragHelper.processTouchEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }
}
