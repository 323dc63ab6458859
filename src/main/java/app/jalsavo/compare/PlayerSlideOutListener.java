/*
 * Ends a slide animation by parking the activity's playerContainerA one container width to the
 * left, outside the visible area. The activity's fields are read only when the animation finishes,
 * not when the listener is built.
 */
package app.jalsavo.compare;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.baidu.lingjing.app.minivideo.MiniVideoCompareActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerSlideOutListener extends AnimatorListenerAdapter
{
    public final MiniVideoCompareActivity activity;

    public PlayerSlideOutListener(MiniVideoCompareActivity jalsaVoCompareActivity) {
        this.activity = jalsaVoCompareActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkParameterIsNotNull(animation, "animation");
        super.onAnimationEnd(animation);
        View playerContainer = this.activity.playerContainerA;
        if (playerContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerContainerA");
            throw null;
        }
        // With a containerWidth of 1080 this sets translationX to -1080. A null container throws
        // instead of being skipped.
        playerContainer.setTranslationX(-this.activity.containerWidth);
    }
}
