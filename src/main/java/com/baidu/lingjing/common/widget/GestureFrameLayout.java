package com.baidu.lingjing.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame whose content can be dragged sideways and pinch-zoomed, in layout style 2 (the
 * side-by-side fullscreen pair); in other styles it is a plain frame. A drag moves the content at
 * most maxTransX either way, plus what zooming makes stick out beyond the screen width. A tap
 * stays a click on the frame.
 */
public class GestureFrameLayout extends FrameLayout {
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float screenWidth;
    private float maxTransX;
    private int layoutStyle;
    private float scale = 1f;
    private float transX;
    private float lastX;
    private float downX;
    private boolean dragging;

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
     * 2 turns dragging and zooming on; any other style puts the content back and turns them off.
     */
    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
        if (layoutStyle != 2) {
            scale = 1f;
            transX = 0f;
        }
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (layoutStyle != 2) {
            return super.onInterceptTouchEvent(ev);
        }
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1 || Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (layoutStyle != 2) {
            return super.onTouchEvent(ev);
        }
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (ev.getPointerCount() > 1 || Math.abs(ev.getX() - downX) > touchSlop)) {
                    dragging = true;
                    lastX = ev.getX();
                }
                if (dragging && ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    transX += ev.getX() - lastX;
                    apply();
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // a drag is no tap: the frame's click must not fire
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Clamps the offset and puts scale and offset on every child.
     */
    private void apply() {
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
