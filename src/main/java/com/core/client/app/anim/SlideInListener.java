package com.core.client.app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.lingjing.app.R;

/**
 * Ends the slide that brings image B back beside A: the title row spans the width again and both
 * image containers return to half the width of the layout that holds them.
 */
public class SlideInListener extends AnimatorListenerAdapter {
    private final Activity activity;

    public SlideInListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        View title = activity.findViewById(R.id.rl_title_a);
        title.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        title.requestLayout();
        View containerA = activity.findViewById(R.id.ll_player_a);
        View containerB = activity.findViewById(R.id.ll_player_b);
        int half = ((View) containerA.getParent()).getWidth() / 2;
        containerA.getLayoutParams().width = half;
        containerB.getLayoutParams().width = half;
        containerA.requestLayout();
        containerB.requestLayout();
    }
}
