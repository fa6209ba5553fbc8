/*
 * Wraps one ladder row in the data binding base class so it can be handled like any other binding.
 * inflate builds the row view, and the constructor finds the price text and tags the root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import play.kbc.quizkbc2019.R

/**
 * Binding of the row_stage layout, whose root is the price text itself. The layout has no
 * variables, so there is nothing to bind.
 */
class RowStageBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    val tvStagePrice: TextView = root.findViewById(R.id.tv_stage_price)

    init {
        // Storing this binding as the root's tag lets the data binding library find it again from
        // the view.
        setRootTag(root)
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun executeBindings() {
    }

    override fun invalidateAll() {
    }

    override fun hasPendingBindings(): Boolean = false

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RowStageBinding =
                RowStageBinding(inflater.inflate(R.layout.row_stage, parent, attachToParent))
    }
}
