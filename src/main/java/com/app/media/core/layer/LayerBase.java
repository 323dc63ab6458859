package com.app.media.core.layer;

import android.view.View;
import android.view.ViewGroup;

import app.core.VideoPlayerBase;
import app.core.media.kernel.event.PlayerEvent;
import app.core.media.kernel.layer.LayerElement;
import app.core.media.kernel.state.PlayerState;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer made of elements. Attaching builds mview (createContentView), collects the elements
 * (addElements), adds the view of each enabled one to mview, then lets attachViews place them.
 * Events and state changes go on to every element.
 */
public abstract class LayerBase<V extends ViewGroup, E extends LayerElement> extends BaseLayer
        implements View.OnClickListener {
    public V mview;
    public final List<E> mElements = new ArrayList<>();

    public abstract void createContentView();

    public void addElements() {
    }

    public void attachViews(V root) {
    }

    @Override
    public void attach(VideoPlayerBase player) {
        super.attach(player);
        createContentView();
        addElements();
        for (E element : mElements) {
            if (element.isEnabled()) {
                element.attach(player, getContext());
                element.initView();
                mview.addView(element.getView());
            }
        }
        attachViews(mview);
    }

    @Override
    public View getContentView() {
        return mview;
    }

    public void dispatchEvent(PlayerEvent event) {
        for (E element : mElements) {
            if (element != null) {
                element.onEvent(event);
            }
        }
    }

    @Override
    public void onControlEvent(PlayerEvent event) {
        dispatchEvent(event);
    }

    @Override
    public void onLayerEvent(PlayerEvent event) {
        dispatchEvent(event);
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {
        dispatchEvent(event);
    }

    @Override
    public void onStateChanged(PlayerState oldState, PlayerState newState) {
        for (E element : mElements) {
            if (element != null) {
                element.onPlayerStateChanged(newState, oldState);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
