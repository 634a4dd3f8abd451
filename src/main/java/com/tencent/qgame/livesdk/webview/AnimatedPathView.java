/*
 * Custom view that strokes two rounded hexagon outlines, a large one and a 0.6-scaled one centred
 * inside it, and animates them as dashed strokes. applyType picks colour and sizes, then
 * buildPaths builds both paths and one DashPathEffect per frame; onDraw indexes those lists. While
 * running, FrameHandler calls nextFrame every 25 ms, which advances frameIndex and queues the next
 * frame. setProgress stops that loop and draws a still outline whose drawn length follows
 * progress. The view needs an exact width and height and throws on wrap_content.
 */
package com.tencent.qgame.livesdk.webview;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.tan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qgame.livesdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public class AnimatedPathView extends View {

    /**
     * border type small
     */
    public static final int TYPE_SMALL = 1;

    /**
     * border type white
     */
    public static final int TYPE_WHITE = 2;

    /**
     * border type large
     */
    public static final int TYPE_LARGE = 3;

    private static final int DEFAULT_TYPE = TYPE_SMALL;

    Paint outerPaint;
    Paint innerPaint;
    Path innerPath;
    Path outerPath;
    float gapRatio;
    float innerGapRatio;
    float strokeWidth;
    float cornerRadius;
    float outerWidth;
    int strokeColor;
    /**
     * duration is one animation cycle in ms; frameCount = duration / 25 sets both the frame rate
     * and the size of the dash-effect lists.
     */
    float duration;
    /**
     * progress runs from 0 to 1; while paused it sets how much of each outline is drawn.
     */
    float progress;
    float outerLength;
    float innerLength;
    Timer timer;
    long startTime;
    /**
     * paused selects the onDraw branch. It starts true, so nothing animates until start is called.
     */
    Boolean paused;
    int frameCount;
    /**
     * frameIndex picks the precomputed dash effects for the current frame.
     */
    int frameIndex;
    ArrayList<DashPathEffect> outerDashEffects;
    ArrayList<DashPathEffect> innerDashEffects;
    private FrameHandler frameHandler;

    public AnimatedPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The third argument here is a border type, not a style attribute; defStyleAttr is passed as
     * 0.
     */
    public AnimatedPathView(Context context, AttributeSet attrs, int type) {
        this(context, attrs, 0, type);
    }

    /**
     * Every other constructor ends here. The dash lists must exist before applyType, which fills
     * them through buildPaths.
     */
    public AnimatedPathView(Context context, AttributeSet attrs, int defStyleAttr, int defaultType) {
        super(context, attrs, defStyleAttr);

        gapRatio = 0f;
        innerGapRatio = 0f;
        progress = 0f;
        outerLength = 0f;
        innerLength = 0f;
        paused = true;
        frameIndex = 0;
        outerDashEffects = new ArrayList<>();
        innerDashEffects = new ArrayList<>();
        frameHandler = new FrameHandler(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedPathView);
        int type = a.getInt(R.styleable.AnimatedPathView_type, 0);
        // the styled attribute wins over the type passed in
        if (type <= 0) {
            type = defaultType;
        }
        a.recycle();
        applyType(type);

    }

    public AnimatedPathView(Context context, int type) {
        this(context, null, type);
    }

    /**
     * Rounds dp * density to the nearest whole pixel but returns it as a float, e.g. 4.5 dp at
     * density 3 gives 13.5 + 0.5, so 14 px.
     */
    public float dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A type that matches no case leaves colour and sizes at 0, while the paints and paths are
     * still built.
     */
    private void applyType(int type) {
        duration = 1500f;
        switch (type) {
            case TYPE_SMALL:
                strokeColor = 0xffb2b2bc;
                cornerRadius = dpToPx(getContext(), 4.5f);
                outerWidth = dpToPx(getContext(), 36f);
                strokeWidth = dpToPx(getContext(), 1f);
                break;
            case TYPE_WHITE:
                strokeColor = 0xffffffff;
                cornerRadius = dpToPx(getContext(), 5.5f);
                outerWidth = dpToPx(getContext(), 36f);
                strokeWidth = dpToPx(getContext(), 1f);
                break;
            case TYPE_LARGE:
                strokeColor = 0xffb2b2bc;
                cornerRadius = dpToPx(getContext(), 7f);
                outerWidth = dpToPx(getContext(), 50f);
                strokeWidth = dpToPx(getContext(), 1f);
                break;
        }

        // 1500 / 25 gives 60 frames of 25 ms each.
        frameCount = (int) (duration / 25f);

        outerPaint = new Paint();
        outerPaint.setColor(strokeColor);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);
        outerPaint.setAntiAlias(true);

        innerPaint = new Paint();
        innerPaint.setColor(strokeColor);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(strokeWidth);
        innerPaint.setAntiAlias(true);

        // Must run after frameCount is set, because it builds the dash effects from it.
        buildPaths();
        setWillNotDraw(false);
    }

    /**
     * Updates both paints at once; the paths need no rebuild because colour is not part of them.
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
        outerPaint.setColor(strokeColor);
        innerPaint.setColor(strokeColor);
    }

    /**
     * Only stores the size in pixels. The paths change only when buildPaths runs again;
     * setOuterWidth below works the same way.
     */
    public void setCornerRadius(float radius) {
        cornerRadius = dpToPx(getContext(), radius);
    }

    public void setOuterWidth(float width) {
        outerWidth = dpToPx(getContext(), width);
    }

    public void buildPaths() {
        // The moving gap is 8% of each path's length.
        gapRatio = 0.08f;
        innerGapRatio = 0.08f * 0.6f;

        outerPath = createPolygonPath(outerWidth, strokeWidth, 6, cornerRadius);
        // The inner outline is built at 0.6 of the outer size and corner radius, positioned at the
        // origin, and then moved into place below.
        innerPath = createPolygonPath(outerWidth * 0.6f, strokeWidth, 6, cornerRadius * 0.6f);

        // create PathMeasure instance
        PathMeasure pm = new PathMeasure(outerPath, false);
        outerLength = pm.getLength();

        Matrix matrix = new Matrix();
        // Shifts it by outerWidth * (0.5 - 0.3) = 0.2 * outerWidth on both axes, which centres the
        // 0.6-wide outline inside the outer one; with outerWidth 108 px the shift is 21.6 px.
        matrix.postTranslate(
                outerWidth * (0.5f - 0.6f / 2f),
                (0.5f - 0.6f / 2f) * outerWidth
        );
        innerPath.transform(matrix);
        pm = new PathMeasure(innerPath, false);
        innerLength = pm.getLength();

        // Each pattern is one dash of 92% of the path and one gap of 8%, so a single gap travels
        // around the closed outline.
        float[] outerIntervals = new float[]{outerLength - outerLength * gapRatio, outerLength * gapRatio};
        float[] innerIntervals = new float[]{innerLength - innerLength * gapRatio, innerLength * gapRatio};
        outerDashEffects.clear();
        innerDashEffects.clear();
        // Builds frameCount + 1 effects. The outer phase grows by length / frameCount per frame
        // and the inner phase falls by the same share, so the gaps run in opposite directions,
        // e.g. 5 px per frame for a 300 px outline over 60 frames.
        for (int i = 0; i <= frameCount; i++) {
            outerDashEffects.add(i, new DashPathEffect(outerIntervals, outerLength / frameCount * i));
            innerDashEffects.add(i, new DashPathEffect(innerIntervals, -(innerLength / frameCount) * i));
        }
    }

    /**
     * Traces a closed n-sided polygon with corners rounded to radius c, starting at the bottom and
     * heading left (angle PI). Each step draws a straight side shortened by 2 * beta, which is the
     * length taken by the corner arcs, then an arc turning by 2π / n, and moves the pen to the
     * arc's end. With n = 6 the turn is 60°.
     */
    public Path createPolygonPath(float edgeLength, float strokeWidth, int n, float c) {
        Path path = new Path();
        float currentAngle = (float) (2 * PI / n);
        float edge = edgeLength - strokeWidth;
        float beta = (float) (c * tan(currentAngle / 2));
        // When n is not a multiple of 4, edge is rescaled by the half-angle tangent plus half of
        // beta; for n = 6 that tangent is tan 30°, about 0.577.
        if (n % 4 != 0) {
            edge = (float) (edge * tan(currentAngle / 2) + beta / 2);
        }
        float sideLength = (float) (edge * tan(currentAngle / 2));

        float[] p1 = new float[]{
                (float) (edgeLength / 2.0 + sideLength / 2.0 - beta),
                (float) (edgeLength - (edgeLength - edge) / 2.0)
        };

        float angle = (float) PI;
        path.moveTo(p1[0], p1[1]);

        for (int i = 0; i < n; i++) {
            p1[0] = (float) (p1[0] + (sideLength - 2.0 * beta) * cos(angle));
            p1[1] = (float) (p1[1] + (sideLength - 2.0 * beta) * sin(angle));
            path.lineTo(p1[0], p1[1]);

            // The corner centre lies c away along the heading turned by +90°, which for the first
            // side (heading left from the bottom) points up into the shape.
            float[] center = new float[]{
                    (float) (p1[0] + c * cos(angle + PI / 2)),
                    (float) (p1[1] + c * sin(angle + PI / 2))
            };

            // Canvas arcs take degrees measured around the centre, hence the -90° shift from the
            // heading and the radian-to-degree conversion.
            float startAngle = (float) ((angle - PI / 2) * 180f / PI);
            float endAngle = (float) ((angle + currentAngle - PI / 2) * 180f / PI);
            RectF oval = new RectF(
                    center[0] - c, center[1] - c,
                    center[0] + c, center[1] + c
            );

            path.arcTo(oval, startAngle, endAngle - startAngle);

            p1[0] = (float) (center[0] + c * cos(endAngle * PI / 180));
            p1[1] = (float) (center[1] + c * sin(endAngle * PI / 180));

            angle += currentAngle;
        }
        path.moveTo(p1[0], p1[1]);
        path.close();
        return path;
    }

    public void reset() {
        setProgress(0f);
    }

    /**
     * Stops any running loop by marking the view paused and dropping the queued frame message,
     * then clamps progress to 0..1 and redraws. postInvalidate allows calls from outside the UI
     * thread.
     */
    public void setProgress(float progress) {
        paused = true;
        frameHandler.removeMessages(1);
        progress = progress < 0 ? 0 : progress;
        this.progress = progress > 1 ? 1 : progress;
        // For example, progress 0.5 with 60 frames gives frameIndex 30, so a later start resumes
        // from that frame.
        frameIndex = (int) (this.progress * frameCount);
        postInvalidate();
    }

    /**
     * Runs for each frame message and queues the next message itself, so the loop continues until
     * setProgress removes it. frameIndex wraps to 0 after frameCount - 1, which is 59 for 60
     * frames.
     */
    public void nextFrame() {
        progress += 1f / frameCount;
        frameIndex++;
        if (progress > 1) {
            progress = 0f;
        }
        if (frameIndex > frameCount - 1) {
            frameIndex = 0;
        }
        frameHandler.sendEmptyMessageDelayed(1, (long) (duration / (float) frameCount));
        postInvalidate();
    }

    /**
     * Does nothing while already running, so repeated calls do not start a second frame loop.
     */
    public void start() {
        if (paused) {
            frameHandler.sendEmptyMessageDelayed(1, (long) (duration / (float) frameCount));
            paused = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!paused) {
            outerPaint.setPathEffect(outerDashEffects.get(frameIndex));
            innerPaint.setPathEffect(innerDashEffects.get(frameIndex));
            // Paths are built in a box starting at 0,0, so padding is applied by translating the
            // canvas.
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.drawPath(outerPath, outerPaint);
            canvas.drawPath(innerPath, innerPaint);
            canvas.restore();
        } else {
            // With one dash and one gap each as long as the path, the phase decides how much of
            // the path falls inside the dash. For the inner path, progress 0.25 and length 400
            // give phase 300, so only the first 100 px are drawn. The outer path uses the negated
            // phase, which shifts its pattern the other way.
            DashPathEffect outerEffect = new DashPathEffect(new float[]{outerLength, outerLength}, -(outerLength - outerLength * progress));
            outerPaint.setPathEffect(outerEffect);
            DashPathEffect innerEffect = new DashPathEffect(new float[]{innerLength, innerLength}, innerLength - innerLength * progress );
            innerPaint.setPathEffect(innerEffect);

            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.drawPath(outerPath, outerPaint);
            canvas.drawPath(innerPath, innerPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(widthMeasureSpec);

        // AT_MOST is what wrap_content produces. The view computes no size of its own, so it
        // requires an exact size and throws otherwise.
        if (widthMode == MeasureSpec.AT_MOST) {
            throw new IllegalStateException("AnimatedPathView cannot have a WRAP_CONTENT property");
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            throw new IllegalStateException("AnimatedPathView cannot have a WRAP_CONTENT property");
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Holds the view only weakly, so a queued frame message does not keep the view alive. Once the
     * view is collected, nextFrame is no longer called and the loop ends.
     */
    static class FrameHandler extends Handler {
        WeakReference<AnimatedPathView> viewRef;

        FrameHandler(AnimatedPathView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // advance the animation by one frame
                case 1:
                    AnimatedPathView view = viewRef.get();
                    if (view != null) {
                        view.nextFrame();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
