package unnamed

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Extension form of compositeDisposable.add(this), so it can be written at the end of a chain.
 */
fun Disposable.autoDispose(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

fun View.throttleClicks(): Observable<Unit> {
    return RxView.clicks(this).map { Unit }.throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
}
