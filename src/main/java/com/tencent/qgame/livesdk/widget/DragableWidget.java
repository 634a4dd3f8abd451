/*
 * Base class for floating overlay views that add themselves directly to the window manager and
 * follow the finger. The constructor prepares non-focusable, top-left-anchored window params,
 * which subclasses fill with a position and size before adding the view. onInterceptTouchEvent
 * records the down point and takes the gesture once a move exceeds 20 pixels; onTouch then shifts
 * the window by each raw-coordinate delta, clamped to the screen. An up event more than 10 pixels
 * from the down point is consumed, so a drag does not also count as a click.
 */
package com.tencent.qgame.livesdk.widget;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 提供拖拽能力的Widget
 */
public abstract class DragableWidget extends RelativeLayout implements View.OnTouchListener {

    /**
     * 拖拽的三种状态
     */
    protected interface DragState{
        int STATE_IDLE = 0;
        int STATE_DRAGGING = 1;
        int STATE_SETTLING = 2;
    }

    protected Context context;

    protected WindowManager windowManager;

    protected WindowManager.LayoutParams layoutParams;

    /**
     * Zero means not yet known; both are read from display metrics on the first move, reset on
     * configuration change, and may be set from outside by CameraPreviewWidget.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;

    /**
     * Window position after the latest clamped move; -1 until a drag has happened.
     */
    protected int lastX = -1;
    protected int lastY = -1;

    /**
     * Raw screen point of ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    private int downRawX;
    private int downRawY;

    /**
     * Raw point of the previous event; each move adds its difference from this to the window
     * position.
     */
    private int lastRawX;
    private int lastRawY;


    public DragableWidget(Context context) {
        this(context, null);
    }

    public DragableWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // The flags keep the overlay from taking focus, let touches outside it reach the windows
        // behind it, and let it extend over the whole screen; with top-left gravity, x and y are
        // offsets from that corner.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The view listens to its own touches, so onTouch receives the gesture once intercept has
        // claimed it or when no child handled it.
        setOnTouchListener(this);
    }

    protected abstract void show();

    protected abstract void hide();

    protected abstract void hideView();

    protected abstract void showView();

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 屏幕尺寸可能已改变，下次移动时重新获取
        screenWidth = 0;
        screenHeight = 0;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded in onInterceptTouchEvent, which sees the same event
                // before this listener.
                break;
            case MotionEvent.ACTION_MOVE: {
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                // Example: a window at x = 100 and a finger moving from raw 500 to 530 gives x =
                // 130 before clamping.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();

                // 更新位置，通过windowManager
                params.x = params.x + (rawX - lastRawX);
                params.y = params.y + (rawY - lastRawY);

                // 防止出界
                if (screenWidth == 0 || screenHeight == 0) {
                    screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
                    screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
                }
                // Clamping uses the window's own width and height from its params, so the whole
                // overlay stays on screen.
                params.x = clampPosition(params.x, params.width, screenWidth);
                params.y = clampPosition(params.y, params.height, screenHeight);

                windowManager.updateViewLayout(this, params);
                lastX = params.x;
                lastY = params.y;
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            }
            case MotionEvent.ACTION_UP: {
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                // 简单判断是一次点击还是移动
                if (Math.abs(rawX - downRawX) > 10
                        || Math.abs(rawY - downRawY) > 10) {
                    // 有移动，消耗事件
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example with a 1080 screen and a 315 widget: -20 becomes 0, 800 becomes 765, and 500 stays
     * 500; any coordinate below 1 is set to 0.
     */
    private int clampPosition(int coord, int widgetLength, int screenLength) {
        int ret = coord;
        if (coord < 1) {
            ret = 0;
        } else if (coord + widgetLength > screenLength) {
            ret = screenLength - widgetLength;
        }
        return ret;
    }

    /**
     * Returns true only once the gesture has moved far enough; otherwise children such as a click
     * target keep receiving it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Movement beyond 20 pixels on either axis from the last recorded point takes
                // over, so small jitter during a tap still reaches the children.
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                // 简单判断是一次点击还是移动
                if (Math.abs(rawX - lastRawX) > 20
                        || Math.abs(rawY - lastRawY) > 20) {
                    return true; //有移动, 拦截
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Plain mutable rectangle that RectEvaluator interpolates.
     */
    protected static class Rect2 {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Rect2(int l, int t, int r, int b) {
            left = l;
            top = t;
            bottom = b;
            right = r;
        }
    }


    /**
     * Interpolates each edge linearly and truncates it to int, returning a new Rect2 each call;
     * e.g. left going from 0 to 100 at fraction 0.25 gives 25.
     */
    protected class RectEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Rect2 startRect = (Rect2) startValue;
            Rect2 endRect = (Rect2) endValue;
            int l = (int) (startRect.left + (endRect.left - startRect.left) * fraction);
            int t = (int) (startRect.top + (endRect.top - startRect.top) * fraction);
            int r = (int) (startRect.right + (endRect.right - startRect.right) * fraction);
            int b = (int) (startRect.bottom + (endRect.bottom - startRect.bottom) * fraction);

            return new Rect2(l,t,r,b);
        }
    }

}
