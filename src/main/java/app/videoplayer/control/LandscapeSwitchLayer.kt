/*
 * Supplies a small button that asks for landscape mode, shown only outside full screen, which is
 * the reverse of the back button's rule. Each click goes to the player's callback as
 * onLandscapeSwitchClick, and nothing else happens here.
 */
package app.videoplayer.control

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.core.media.kernel.layer.LayerElement
import app.sapi.util.SapiUtils
import app.video.series.SeriesVideoPlayer
import com.baidu.lingjing.app.R

class LandscapeSwitchLayer : LayerElement(), View.OnClickListener {

    private val switchView: Lazy<ImageView> = lazy { ImageView(context) }

    override fun getView(): View {
        return switchView.value
    }

    override fun initView() {
        switchView.value.apply {
            val size = SapiUtils.dipToPxFromView(this, 16f)
            layoutParams = ViewGroup.LayoutParams(size, size)
            setImageResource(R.drawable.bdvideoplayer_switch_land)
            setOnClickListener(this@LandscapeSwitchLayer)
        }
    }

    override fun getPlayer(): SeriesVideoPlayer {
        return super.getPlayer() as SeriesVideoPlayer
    }

    override fun onVisibilityChanged(visibility: Int) {
        // Any hide request, or full screen, makes it GONE, so it frees its layout space instead of
        // just turning invisible.
        if (visibility == View.VISIBLE && !player.isFullScreen) {
            switchView.value.visibility = View.VISIBLE
        } else {
            switchView.value.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        player.callbacks.callback?.onLandscapeSwitchClick()
    }
}
