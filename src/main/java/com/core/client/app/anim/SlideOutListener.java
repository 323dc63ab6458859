package com.core.client.app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import com.baidu.lingjing.app.R;

/**
 * Ends the slide that brings image B to the full width: container A, left half-covered behind B,
 * moves off the left edge by the width of the layout that holds both containers.
 */
public class SlideOutListener extends AnimatorListenerAdapter {
    private final Activity activity;

    public SlideOutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        View containerA = activity.findViewById(R.id.ll_player_a);
        View parent = (View) containerA.getParent();
        containerA.setTranslationX(-parent.getWidth());
    }
}
