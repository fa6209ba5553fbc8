// Stand-in for data binding's base class, which no registry here serves: a binding holds its root view.
package androidx.databinding

import android.view.View

abstract class ViewDataBinding(val root: View)
