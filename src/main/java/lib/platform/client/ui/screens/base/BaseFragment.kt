package lib.platform.client.ui.screens.base

import android.view.View
import androidx.fragment.app.Fragment
import com.baidu.lingjing.app.R

/**
 * A screen that can hide its host's title bar and bottom navigation. A host without such a view
 * is left as it is.
 */
open class BaseFragment : Fragment() {

    fun setBottomNavHidden(hidden: Boolean) {
        setHostViewHidden(R.id.bottom_navigation, hidden)
    }

    fun setTitleBarHidden(hidden: Boolean) {
        setHostViewHidden(R.id.main_title_bar, hidden)
    }

    private fun setHostViewHidden(id: Int, hidden: Boolean) {
        activity?.findViewById<View>(id)?.visibility = if (hidden) View.GONE else View.VISIBLE
    }
}
