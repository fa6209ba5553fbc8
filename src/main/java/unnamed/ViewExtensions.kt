package unnamed

import android.view.View
import java.util.concurrent.TimeUnit

/**
 * Extension form of compositeDisposable.a(this), so it can be written at the end of a chain.
 */
fun csn.autoDispose(compositeDisposable: csm) {
    compositeDisposable.a(this)
}

fun View.throttleClicks(): cse<cum> {
    return cov.a(this).a(cou.a).a(TimeUnit.MILLISECONDS, csk.a())
}
