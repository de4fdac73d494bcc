// Stand-in for carlosmuvi's SegmentedProgressBar: a row of segments (completed ones full, the current
// one filling over playSegment's duration, the rest empty) separated by small gaps. Like the library,
// the current segment fills on a main-thread Handler tick.
package com.carlosmuvi.segmentedprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the segments evenly across the padded width with 4 dp gaps. A 50 ms main-thread tick
 * advances the current segment until the elapsed time reaches the duration, then marks that
 * segment completed. The setters and playSegment cancel any running fill first. Pause and resume
 * only remove and repost the tick, so the elapsed time carries on from where it stopped.
 */
public class SegmentedProgressBar extends View {

    private static final long TICK_MS = 50;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int segmentCount = 1;
    private int completedSegments;
    private float progress; // of the current segment, 0..1
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration;
    private long elapsed;
    private boolean running;
    private boolean paused;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += TICK_MS;
            if (elapsed >= duration) {
                running = false;
                completedSegments = Math.min(completedSegments + 1, segmentCount);
                progress = 0;
            } else {
                progress = elapsed / (float) duration;
                handler.postDelayed(this, TICK_MS);
            }
            invalidate();
        }
    };

    public SegmentedProgressBar(Context context) {
        this(context, null);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillColor(Color.WHITE);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        emptyPaint.setColor(color);
        emptyPaint.setAlpha(Color.alpha(color) / 3);
        invalidate();
    }

    public void setSegmentCount(int count) {
        stopAnimation();
        segmentCount = Math.max(0, count);
        completedSegments = Math.min(completedSegments, segmentCount);
        progress = 0;
        invalidate();
    }

    public void setCompletedSegments(int completed) {
        stopAnimation();
        completedSegments = Math.max(0, Math.min(completed, segmentCount));
        progress = 0;
        invalidate();
    }

    /** Fills the segment after the completed ones over the given time; it then counts as completed. */
    public void playSegment(long millis) {
        stopAnimation();
        progress = 0;
        if (completedSegments < segmentCount) {
            duration = Math.max(0, millis);
            elapsed = 0;
            running = true;
            handler.postDelayed(tick, TICK_MS);
        }
        invalidate();
    }

    public void pause() {
        if (running && !paused) {
            handler.removeCallbacks(tick);
            paused = true;
        }
    }

    public void resume() {
        if (paused && running) {
            handler.postDelayed(tick, TICK_MS);
        }
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    private void stopAnimation() {
        paused = false;
        running = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segmentCount <= 0) {
            return;
        }
        float gap = 4 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (segmentCount - 1)) / segmentCount;
        for (int i = 0; i < segmentCount; i++) {
            float x = left + i * (width + gap);
            if (i < completedSegments) {
                canvas.drawRect(x, top, x + width, bottom, fillPaint);
            } else if (i == completedSegments && progress > 0) {
                canvas.drawRect(x, top, x + width * progress, bottom, fillPaint);
                canvas.drawRect(x + width * progress, top, x + width, bottom, emptyPaint);
            } else {
                canvas.drawRect(x, top, x + width, bottom, emptyPaint);
            }
        }
    }
}
