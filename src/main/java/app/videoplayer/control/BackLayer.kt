/*
 * Supplies a back button for the player's layers that is shown only in full screen, and forwards
 * each click to the player's callback as onBackClick, doing nothing when no callback is set. The
 * image view is built lazily from the layer's context and styled in initView.
 */
package app.videoplayer.control

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.core.media.kernel.layer.LayerElement
import app.sapi.util.SapiUtils
import app.video.series.SeriesVideoPlayer
import com.baidu.lingjing.app.R

class BackLayer : LayerElement(), View.OnClickListener {

    /**
     * Built on first access, so the layer's context must exist by then.
     */
    private val backView: Lazy<ImageView> = lazy { ImageView(context) }

    override fun getView(): View {
        return backView.value
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun initView() {
        backView.value.apply {
            val size = SapiUtils.dipToPxFromView(this, 26f)
            layoutParams = ViewGroup.LayoutParams(size, size)

            val padding = SapiUtils.dipToPxFromView(this, 10f)
            setPadding(padding, padding, padding, padding)
            setImageResource(R.drawable.bdvideoplayer_back)
            scaleType = ImageView.ScaleType.CENTER
            setOnClickListener(this@BackLayer)
        }
    }

    override fun getPlayer(): SeriesVideoPlayer {
        // Fails with ClassCastException if the layer is attached to any other player type.
        return super.getPlayer() as SeriesVideoPlayer
    }

    override fun onVisibilityChanged(visibility: Int) {
        if (visibility == View.VISIBLE && player.isFullScreen) {
            backView.value.visibility = View.VISIBLE
        } else {
            backView.value.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        player.callbacks.callback?.onBackClick()
    }
}
