/*
 * Seek bar whose progress view is drawn flush with its left edge. It relies on SeekBarView calling
 * initView and on getMProgressView returning a view with layout params.
 */
package app.video.evaluation.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.ui.seekbar.SeekBarView;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class SeekBarProgressView extends SeekBarView {
    public SeekBarProgressView(Context context, AttributeSet attrs, int flags) {
        // attrs and flags are not passed on; super always receives null attributes, so XML
        // attributes do not reach SeekBarView.
        super(context, null);
        Intrinsics.checkNotNullParameter(context, "context");
        new LinkedHashMap<>();
    }

    @Override
    public void initView() {
        super.initView();
        ViewGroup.LayoutParams layoutParams = getMProgressView().getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        // When the params are null or not MarginLayoutParams, the margins are left as they are.
        if (marginLayoutParams == null) {
            return;
        }
        marginLayoutParams.leftMargin = 0;
    }
}
