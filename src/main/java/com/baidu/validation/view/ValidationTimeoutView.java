/*
 * Builds the retry screen from an inflated layout and keeps handles to its container, icon,
 * message and retry button. Button clicks go to a RetryClickHandler built around this view, and an
 * OnRetryClickListener can be stored for outside code. setDarkMode restyles text, background, icon
 * and button for one of two themes.
 */
package com.baidu.validation.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.c.l.b.ColorRes;
import c.c.l.b.DrawableRes;
import c.c.l.b.IdRes;
import c.c.l.b.LayoutRes;
import c.c.r.d.RetryClickHandler;

/**
 * 校验页面打不开时的布局页面
 */
public class ValidationTimeoutView extends FrameLayout {

    public LinearLayout timeoutLayout;

    public TextView retryButton;

    public ImageView timeoutIcon;

    public TextView timeoutText;

    public final Context context;

    public ValidationTimeoutView(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0, so no default style attribute is applied beyond what attrs
        // carries.
        super(context, attrs, 0);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(LayoutRes.layout_view_loading_timeout, this, true);
        timeoutLayout = findViewById(IdRes.validation_ll_timeout_view);
        retryButton = findViewById(IdRes.validation_btn_retry);
        timeoutIcon = findViewById(IdRes.validation_loading_timeout_iv);
        timeoutText = findViewById(IdRes.validation_loading_timeout_tv);
        // The handler is bound to this view rather than to a listener, so it is attached before
        // any retryListener is set.
        retryButton.setOnClickListener(new RetryClickHandler(this));
    }

    public void setDarkMode(boolean isDark) {
        if (isDark) {
            // Both message colors are ARGB strings, so their alpha byte goes into the color too.
            timeoutText.setTextColor(Color.parseColor("#A6FFFFFF"));
            timeoutLayout.setBackground(getContext().getResources().getDrawable(DrawableRes.drawable_validation_bg_dark));

            timeoutIcon.setImageResource(DrawableRes.icon_connection_failed_dark);
            retryButton.setBackgroundResource(DrawableRes.drawable_btn_bg_dark);

            // The button text color comes from a ColorStateList resource, so it can vary with the
            // button's pressed or enabled state.
            if (context.getResources() != null) {
                ColorStateList colorStateList = context.getResources().getColorStateList(ColorRes.color_text_white);
                retryButton.setTextColor(colorStateList);
            }
        } else {
            timeoutText.setTextColor(Color.parseColor("#FF666666"));
            timeoutLayout.setBackground(getContext().getResources().getDrawable(DrawableRes.drawable_validation_bg));

            timeoutIcon.setImageResource(DrawableRes.icon_connection_failed);
            retryButton.setBackgroundResource(DrawableRes.drawable_btn_bg);

            if (context.getResources() != null) {
                ColorStateList colorStateList = context.getResources().getColorStateList(ColorRes.color_text_gray);
                retryButton.setTextColor(colorStateList);
            }
        }
    }

    public interface OnRetryClickListener {

        void onRetryClick();
    }

    /**
     * Null until setOnRetryClickListener is called; nothing in this class invokes it directly.
     */
    public OnRetryClickListener retryListener;

    public void setOnRetryClickListener(OnRetryClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
