/*
 * Layer element that frames the video with two background strips: a 45 dp title bar pinned to the
 * top and a 45 dp control-panel strip pinned to the bottom. Both are full width inside a
 * RelativeLayout that fills its parent. initView builds all three views and must run before
 * getView.
 */
package app.videoplayer.control;

import android.view.View;
import android.widget.RelativeLayout;

import app.core.media.kernel.layer.LayerElement;
import app.sapi.util.SapiUtils;

import com.baidu.lingjing.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class TitleOverlayView extends LayerElement {
    public RelativeLayout layout;
    public View titleBar;
    public View controlPanel;

    @Override
    public View getView() {
        RelativeLayout relativeLayout = this.layout;
        // Throws if initView has not run yet.
        Intrinsics.checkNotNull(relativeLayout);
        return relativeLayout;
    }

    @Override
    public void initView() {
        View view = new View(getContext());
        // Full width (-1) and 45 dp tall; rule 10 aligns the strip to the parent's top edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, SapiUtils.dipToPxFromView(view, 45.0f));
        layoutParams.addRule(10);
        view.setLayoutParams(layoutParams);
        view.setBackground(view.getResources().getDrawable(R.drawable.video_player_control_title_background));
        this.titleBar = view;
        View view2 = new View(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, SapiUtils.dipToPxFromView(view2, 45.0f));
        // Rule 12 aligns this second strip to the parent's bottom edge.
        layoutParams2.addRule(12);
        view2.setLayoutParams(layoutParams2);
        view2.setBackground(view2.getResources().getDrawable(R.drawable.video_player_control_panel_background));
        this.controlPanel = view2;
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        // The title bar is added first, so the panel strip draws above it wherever the two
        // overlap.
        relativeLayout.addView(this.titleBar);
        relativeLayout.addView(this.controlPanel);
        this.layout = relativeLayout;
    }
}
