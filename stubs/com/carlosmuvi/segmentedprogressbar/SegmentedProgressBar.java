// Stand-in for carlosmuvi's SegmentedProgressBar: a row of segments (completed ones full, the current
// one filling over playSegment's duration, the rest empty) separated by small gaps.
package com.carlosmuvi.segmentedprogressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SegmentedProgressBar extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int segmentCount = 1;
    private int completedSegments;
    private float progress; // of the current segment, 0..1
    private boolean paused;
    private ValueAnimator animator;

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

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setCompletedSegments(int completed) {
        stopAnimation();
        completedSegments = Math.max(0, Math.min(completed, segmentCount));
        progress = 0;
        invalidate();
    }

    public int getCompletedSegments() {
        return completedSegments;
    }

    /** Fills the segment after the completed ones over the given time; it then counts as completed. */
    public void playSegment(long millis) {
        stopAnimation();
        progress = 0;
        if (completedSegments >= segmentCount) {
            invalidate();
            return;
        }
        final ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(Math.max(0, millis));
        a.setInterpolator(new LinearInterpolator());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animator == a) {
                    animator = null;
                    completedSegments = Math.min(completedSegments + 1, segmentCount);
                    progress = 0;
                    invalidate();
                }
            }
        });
        animator = a;
        a.start();
    }

    public void pause() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
            paused = true;
        }
    }

    public void resume() {
        if (paused && animator != null) {
            animator.resume();
        }
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    private void stopAnimation() {
        paused = false;
        if (animator != null) {
            ValueAnimator a = animator;
            animator = null;
            a.cancel();
        }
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
