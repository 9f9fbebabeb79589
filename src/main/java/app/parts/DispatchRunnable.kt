/*
 * For kind 0, caps a LinearLayout's width at size when its parent has room for it; any other kind
 * does nothing.
 */
package app.parts

import android.view.View
import android.widget.LinearLayout

class DispatchRunnable(val target: Any, val size: Int, val kind: Int) :
    Runnable {
    override fun run() {
        val mode = kind
        val amount = size
        val subject = target
        when (mode) {
            0 -> {
                val ll = subject as LinearLayout
                val p = ll.parent as View
                val available = p.width - p.paddingLeft - p.paddingRight
                // E.g. parent width 400 with 16 padding each side leaves 368, so a size of 300 is
                // applied but 400 leaves the width alone.
                if (available > amount) {
                    val lp = ll.layoutParams as LinearLayout.LayoutParams
                    lp.width = amount
                    ll.layoutParams = lp
                }
            }
        }
    }
}
