/*
 * Loading overlay built from an inflated layout holding a logo, a sweeping image and its
 * background. Showing the view starts the sweep animation and any other visibility stops it;
 * setDarkMode swaps the images and background color between two fixed themes.
 */
package com.baidu.validation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import c.c.l.b.AnimRes;
import c.c.l.b.DrawableRes;
import c.c.l.b.IdRes;
import c.c.l.b.LayoutRes;

public class ValidationLoadingView extends FrameLayout {

    public ImageView logoView;

    public ImageView sweepView;

    public View sweepBgView;

    public View rootView;

    public ValidationLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so rootView is this view and the lookups below search
        // its new children.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.layout_view_loading_light, this, true);
        logoView = rootView.findViewById(IdRes.validation_loading_logo);
        sweepView = rootView.findViewById(IdRes.validation_sweep_iv);
        sweepBgView = rootView.findViewById(IdRes.sapi_sdk_sweep_bg_view);
    }

    @Override
    public void setVisibility(int visibility) {

        // A fresh animation is loaded on every show, so repeated VISIBLE calls restart the sweep
        // from its start.
        if (visibility == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_sweep_light_trans);
            sweepView.startAnimation(anim);
        } else {
            if (sweepView != null) {
                sweepView.clearAnimation();
            }
        }
        super.setVisibility(visibility);
    }

    public void setDarkMode(boolean isDark) {
        if (isDark) {
            logoView.setImageResource(DrawableRes.icon_sweep_light_logo_dark);
            sweepView.setImageResource(DrawableRes.icon_sweep_light_dark);
            // Dark and light branches set the same three views, so switching modes leaves nothing
            // from the other theme behind.
            sweepBgView.setBackgroundColor(Color.parseColor("#222222"));
        } else {
            logoView.setImageResource(DrawableRes.icon_sweep_light_logo);
            sweepView.setImageResource(DrawableRes.icon_sweep_light);
            sweepBgView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
    }
}
