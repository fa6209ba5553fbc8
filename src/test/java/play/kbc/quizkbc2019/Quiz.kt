/*
 * Every quiz starts from a newly built dashboard, which sets up the stored questions and language.
 * The answer steps idle the main looper until the screen is ready for the next tap.
 */
package play.kbc.quizkbc2019

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import play.kbc.quizkbc2019.ui.dashboard.DashboardActivity
import play.kbc.quizkbc2019.ui.main.MainActivity

/** A player's steps on the quiz screen, shared by the quiz tests. */
val options = listOf(R.id.tv_option_a, R.id.tv_option_b, R.id.tv_option_c, R.id.tv_option_d)

/** Opens the quiz from a new dashboard, in Hindi when asked. */
fun openQuiz(hindi: Boolean = false): MainActivity {
    val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    if (hindi) dashboard.findViewById<View>(R.id.language_switch).performClick()
    dashboard.findViewById<View>(R.id.iv_start).performClick()
    return Host.follow(dashboard)
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int) = window.decorView.text(id)

fun Dialog.text(id: Int) = window!!.decorView.text(id)

/** Waits for the options and lifelines to unlock, four seconds after the question shows. */
fun MainActivity.waitForOptions() {
    // Polls in 100 ms steps of looper time; option A's clickability is taken for all options and
    // lifelines.
    while (!findViewById<View>(R.id.tv_option_a).isClickable) Host.idle(100)
}

/** Taps an option once it unlocks, confirms it, and returns the dialog with the result. */
fun MainActivity.answer(letter: Char): Dialog {
    waitForOptions()
    findViewById<View>(options[letter - 'A']).performClick()
    // The latest dialog is the confirmation the tap just opened; after the idle, it is the result
    // dialog for the answer.
    Host.dialog().findViewById<View>(R.id.tv_option_yes).performClick()
    Host.idle(500)
    return Host.dialog()
}
