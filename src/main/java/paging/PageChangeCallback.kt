package paging

import androidx.viewpager2.widget.ViewPager2
import com.garradex.changantweaker.ui.MainActivity

/** Page-change callback; kind 2: MainActivity's tabs, which refresh their switch states when one is shown. */
class PageChangeCallback(private val kind: Int, private val target: Any) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (kind) {
            2 -> {
                val activity = target as MainActivity
                // Posted: the page's fragment is added after this call.
                if (activity.adbReady) activity.mainHandler.post { activity.pagerAdapter.refresh() }
            }
        }
    }
}
