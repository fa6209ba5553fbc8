/*
 * Shows price strings in a RecyclerView, one data-bound row per entry, and highlights the row at
 * the selected index in orange at a larger text size. setSelectedIndex stores the new index and
 * redraws every row, because both the old and the new selected rows change appearance.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import play.kbc.quizkbc2019.R

class PriceAdapter(private val context: Context, private val priceList: ArrayList<String>) : RecyclerView.Adapter<BindingViewHolder<RowStageBinding>>() {
    /**
     * Starts at 0, so the first row is highlighted before any call; an index outside the list
     * highlights no row.
     */
    private var selectedIndex: Int = 0
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BindingViewHolder<RowStageBinding> = createHolder(viewGroup)

    override fun onBindViewHolder(holder: BindingViewHolder<RowStageBinding>, i: Int) =
            bindHolder(holder, i)

    override fun getItemCount(): Int = priceList.size

    private fun createHolder(parent: ViewGroup): BindingViewHolder<RowStageBinding> {
        return BindingViewHolder(RowStageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    private fun bindHolder(holder: BindingViewHolder<out RowStageBinding>, i: Int) {
        val s = priceList[i]
        holder.getBinding().tvStagePrice.setText(s)
        // Every row starts at the layout's text size; only the selected row is enlarged.
        holder.getBinding().tvStagePrice.setTextSize(10f)
        // Example: with selectedIndex 2, row 2 gets orange at size 11 while rows 0, 1 and 3 get
        // white at size 10; setting color and size on every bind stops a recycled holder from
        // keeping an old highlight.
        if (i == selectedIndex) {
            holder.getBinding().tvStagePrice.setTextColor(ContextCompat.getColor(context, R.color.colorOrange))
            holder.getBinding().tvStagePrice.setTextSize(11f)
        } else
            holder.getBinding().tvStagePrice.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
    }

    fun setSelectedIndex(index : Int){
        selectedIndex = index
        notifyDataSetChanged()
    }
}
