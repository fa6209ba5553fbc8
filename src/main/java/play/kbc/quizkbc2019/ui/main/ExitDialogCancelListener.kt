/*
 * Cancels the held dialog on every item received and ignores the item; used for the exit
 * confirmation's No clicks.
 */
package play.kbc.quizkbc2019.ui.main

import android.app.Dialog
import io.reactivex.functions.Consumer

internal class ExitDialogCancelListener<T>(private val dialog: Dialog) :
    Consumer<T> {
    override  fun accept(item: T) {
        dismissDialog()
    }

    private fun dismissDialog() {
        dialog.cancel()
    }
}
