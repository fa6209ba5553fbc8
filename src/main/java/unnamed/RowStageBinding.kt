package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import play.kbc.quizkbc2019.R

/**
 * Binding of the row_stage layout, whose root is the price text itself.
 */
class RowStageBinding(root: View) : ViewDataBinding(root) {
    val tvStagePrice: TextView = root.findViewById(R.id.tv_stage_price)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RowStageBinding =
                RowStageBinding(inflater.inflate(R.layout.row_stage, parent, attachToParent))
    }
}
