package com.baidu.lingjing.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the compare screens' media containers, each with its content (a holder wider than the
 * container) as first child. Style 1 shows the first container alone; style 2 puts the second
 * container beside it, at half the width. In style 2, outside full screen, a horizontal drag pans
 * the content of every container by the same distance, so both show the same part of their media;
 * a tap is a click on this layout.
 */
public class GestureFrameLayout extends FrameLayout {
    private final int touchSlop;
    private int layoutStyle;
    private boolean fullScreen;
    private boolean arranged = true;
    private boolean dragging;
    private float downX;
    private float lastX;

    public GestureFrameLayout(Context context) {
        this(context, null);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 1: the first container alone; 2: the second container beside the first (its translation is
     * half this layout's width, set at the next layout).
     */
    public void setLayoutStyle(int style) {
        layoutStyle = style;
        arranged = false;
        requestLayout();
    }

    /**
     * While one container fills the screen, drags do not pan.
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPan() && Math.abs(ev.getX() - downX) > touchSlop) {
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
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPan() && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // the press ends here: a drag is no click
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    panBy(ev.getX() - lastX);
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

    /**
     * Moves each container's content by dx, kept between 0 (its left edge at the container's) and
     * the container's width less the content's (its right edge at the container's).
     */
    private void panBy(float dx) {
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
}
