/*
 * When an animation ends, widens the activity's titleContainerA to fill its parent, then reports
 * half the container width to the activity through updateTitleWidth. Each read of titleContainerA
 * is checked, so an unset container throws rather than being skipped.
 */
package app.jalsavo.compare;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.lingjing.app.minivideo.MiniVideoCompareActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TitleResizeListener extends AnimatorListenerAdapter
{
    public final MiniVideoCompareActivity activity;

    public TitleResizeListener(MiniVideoCompareActivity jalsaVoCompareActivity) {
        this.activity = jalsaVoCompareActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkParameterIsNotNull(animation, "animation");
        super.onAnimationEnd(animation);
        View titleContainer = this.activity.titleContainerA;
        if (titleContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleContainerA");
            throw null;
        }
        ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        View resizedTitleContainer = this.activity.titleContainerA;
        if (resizedTitleContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleContainerA");
            throw null;
        }
        // Changing the width in place does not lay the view out again by itself; this request
        // makes the new MATCH_PARENT width take effect.
        resizedTitleContainer.requestLayout();
        // Passes half of containerWidth, so a width of 1080 gives 540.
        MiniVideoCompareActivity.updateTitleWidth(this.activity, this.activity.containerWidth / 2);
    }
}
