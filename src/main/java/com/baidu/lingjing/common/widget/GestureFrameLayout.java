package com.baidu.lingjing.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the compare screens' media. Style 1 shows the first child alone; style 2 shows the pair:
 * the image screens' second container beside the first at half the width, or, once setMaxTransX
 * is given, the video pair as one content that can also be pinch-zoomed. In style 2, outside full
 * screen, a horizontal drag pans: the whole content at most maxTransX either way (plus what
 * zooming makes stick out beyond the screen width), or without maxTransX the content of every
 * container by the same distance, so both show the same part of their media. A tap stays a click
 * on this layout.
 */
public class GestureFrameLayout extends FrameLayout {
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float screenWidth;
    private float maxTransX;
    private int layoutStyle;
    private boolean fullScreen;
    private boolean arranged = true;
    private float scale = 1f;
    private float transX;
    private boolean dragging;
    private float downX;
    private float lastX;

    public GestureFrameLayout(Context context) {
        this(context, null);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                apply();
                return true;
            }
        });
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setMaxTransX(float maxTransX) {
        this.maxTransX = maxTransX;
    }

    /**
     * 1: the first child alone; 2: the pair (the second child's translation is half this layout's
     * width, set at the next layout). Leaving style 2 puts zoom and offset back.
     */
    public void setLayoutStyle(int style) {
        layoutStyle = style;
        if (style != 2) {
            scale = 1f;
            transX = 0f;
        }
        apply();
        arranged = false;
        requestLayout();
    }

    /**
     * While one medium fills the screen, drags do not pan.
     */
    public void setFullScreenStatus(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!arranged && getWidth() > 0) {
            arranged = true;
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setVisibility(layoutStyle == 1 ? GONE : VISIBLE);
                child.setTranslationX(layoutStyle == 2 ? getWidth() / 2f : 0f);
            }
        }
    }

    private boolean canPan() {
        return layoutStyle == 2 && !fullScreen;
    }

    private boolean zooms() {
        return canPan() && maxTransX > 0;
    }

    /**
     * A move past the touch slop, or a second finger while zooming is on, starts a drag.
     */
    private boolean startsDrag(MotionEvent ev) {
        return canPan() && (Math.abs(ev.getX() - downX) > touchSlop || (zooms() && ev.getPointerCount() > 1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (zooms()) {
            scaleDetector.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zooms()) {
            scaleDetector.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    dragging = true;
                    lastX = ev.getX();
                    // the press ends here: a drag is no click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    if (ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                        panBy(ev.getX() - lastX);
                    }
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void panBy(float dx) {
        if (zooms()) {
            transX += dx;
            apply();
            return;
        }
        // each container's content stays between its left edge at the container's and its right
        // edge at the container's
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ViewGroup) || ((ViewGroup) child).getChildCount() == 0) {
                continue;
            }
            View content = ((ViewGroup) child).getChildAt(0);
            float min = Math.min(0f, child.getWidth() - content.getWidth());
            content.setTranslationX(Math.max(min, Math.min(0f, content.getTranslationX() + dx)));
        }
    }

    /**
     * Clamps the offset and puts scale and offset on the whole content (the video pair).
     */
    private void apply() {
        if (maxTransX <= 0) {
            return;
        }
        float limit = maxTransX + screenWidth * (scale - 1f) / 2f;
        transX = Math.max(-limit, Math.min(limit, transX));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(transX);
        }
    }
}
