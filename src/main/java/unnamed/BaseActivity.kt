/*
 * Gives subclass activities one CompositeDisposable, cleared in onDestroy, and a view lookup
 * cached by id. The first findCachedView call for an id searches the view tree; later calls read a
 * map that is created on first use.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import java.util.HashMap

open class BaseActivity : AppCompatActivity() {
    protected val disposables = CompositeDisposable()
    private var viewCache: HashMap<Int, View>? = null

    protected val compositeDisposable: CompositeDisposable get() = disposables

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    fun findCachedView(i: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        val cached = cache.get(i)
        // A stored null falls through here, so an id that matched no view is searched again on
        // every call.
        if (cached != null) return cached

        return findViewById<View>(i).also { cache.put(i, it) }
    }
}
