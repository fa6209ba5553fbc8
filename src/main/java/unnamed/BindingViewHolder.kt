/*
 * ViewHolder that keeps a data binding and uses its root as the row view.
 */
package unnamed

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder<T : ViewDataBinding>(private val binding: T) : RecyclerView.ViewHolder(binding.root) {
    fun getBinding(): T = binding

}
