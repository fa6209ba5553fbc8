/*
 * Checks the question flow on games opened through Quiz.kt: the prize ladder, the countdown that
 * unlocks the options after four seconds and times out thirty seconds later, the confirmation
 * step, and how right, wrong and final answers move the game on or end it. Timing is checked by
 * moving the paused main looper by exact amounts. The ladder is checked by each row's colour and
 * size.
 */
package play.kbc.quizkbc2019

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import play.kbc.quizkbc2019.app.Prefmanager
import play.kbc.quizkbc2019.ui.dashboard.DashboardActivity
import play.kbc.quizkbc2019.ui.main.MainActivity
import unnamed.QuizViewModel

class QuizTest : AppTest() {
    /** The ladder's row for this prize index, scrolled into view. */
    private fun MainActivity.row(row: Int): TextView {
        val ladder = findViewById<RecyclerView>(R.id.rv_stage_list)
        ladder.scrollToPosition(row)
        Host.idle(100)
        return ladder.findViewHolderForAdapterPosition(row)!!.itemView as TextView
    }

    /** Whether the ladder's row for this prize index is in the highlight colour. */
    private fun MainActivity.highlighted(row: Int) = row(row).currentTextColor == ContextCompat.getColor(this, R.color.colorOrange)

    @Test
    fun openingShowsTheQuestionItsPrizeAndTheLadder() {
        val quiz = openQuiz()

        assertEquals("What is the capital of India?", quiz.text(R.id.tv_question))
        assertEquals(listOf("A. New Delhi", "B Mumbai", "C. Kolkata", "D. Chennai"), options.map { quiz.text(it) })
        assertEquals("1,000", quiz.text(R.id.tv_amount))
        assertEquals(15, quiz.findViewById<RecyclerView>(R.id.rv_stage_list).adapter!!.itemCount)
        // Row 14 holds 1,000, the first question's prize, so it alone of these two is highlighted.
        assertTrue(quiz.highlighted(14))
        assertFalse(quiz.highlighted(13))
    }

    @Test
    fun timerUnlocksTheOptionsCountsDownAndTimesOut() {
        val quiz = openQuiz()
        // At 3.9 s the options are still locked; 0.2 s later, past four seconds, they unlock with
        // the timer at 30.
        Host.idle(3900)
        assertFalse(quiz.findViewById<View>(R.id.tv_option_a).isClickable)

        Host.idle(200)
        assertTrue(quiz.findViewById<View>(R.id.tv_option_a).isClickable)
        assertEquals("30", quiz.text(R.id.tv_timer))
        Host.idle(1000)
        assertEquals("29", quiz.text(R.id.tv_timer))

        // 29 more seconds reach 34.1 s, past the 30 seconds counted since unlocking, so the
        // timeout dialog shows and the timer resets to 30.
        Host.idle(29_000)
        val timedOut = Host.dialog()
        assertTrue(Host.dialog().isShowing)
        assertEquals("Sorry!! Timed Out", timedOut.text(R.id.tv_response_message))
        assertEquals("Right Answer is: New Delhi", timedOut.text(R.id.rightans))
        assertEquals("30", quiz.text(R.id.tv_timer))
    }

    @Test
    fun restartingTheTimerKeepsOneCountdown() {
        // A lone view model, started at 0 and again at 1.5 s. One second after the restart, the
        // count must read 29, counted from the second start.
        val timer = QuizViewModel()
        timer.startTimer(true)
        Host.idle(1500)
        timer.startTimer(true)
        Host.idle(1000)
        assertEquals(29, timer.secondsLiveData.value)
    }

    @Test
    fun closingBeforeTheQuestionShowsKeepsThePointer() {
        Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // Created and destroyed without showing a question, the quiz must leave the stored
        // question pointer at 0.
        Robolectric.buildActivity(MainActivity::class.java).create().destroy()
        assertEquals(0, Prefmanager.getInt("KEY_CURRENT_QUESTION"))
    }

    @Test
    fun answeringAsksForConfirmation() {
        val quiz = openQuiz()
        quiz.waitForOptions()
        quiz.findViewById<View>(R.id.tv_option_c).performClick()
        val confirmation = Host.dialog()
        confirmation.findViewById<View>(R.id.tv_option_no).performClick()
        assertFalse(confirmation.isShowing)
        // After no, the countdown carries on: one more second takes it from 30 to 29.
        Host.idle(1000)
        assertEquals("29", quiz.text(R.id.tv_timer))

        Host.idle(500)
        quiz.findViewById<View>(R.id.tv_option_c).performClick()
        Host.dialog().findViewById<View>(R.id.tv_option_yes).performClick()
        // Five seconds of looper time let the result dialog replace the confirmation as the latest
        // one.
        Host.idle(5000)
        assertEquals("Sorry!! Wrong Answer", Host.dialog().text(R.id.tv_response_message))
        assertEquals("30", quiz.text(R.id.tv_timer))
    }

    @Test
    fun rightAnswerWinsThePrizeAndMovesUpTheLadder() {
        val quiz = openQuiz()
        val won = quiz.answer('A')
        assertEquals("1,000", won.text(R.id.tv_winning_amount))

        won.findViewById<View>(R.id.iv_next_stage_right).performClick()
        assertFalse(won.isShowing)
        assertEquals("How many days are there in a leap year?", quiz.text(R.id.tv_question))
        assertEquals("2,000", quiz.text(R.id.tv_amount))
        assertTrue(quiz.highlighted(13))
        assertFalse(quiz.highlighted(14))
        // Only row 13, the current prize, is larger than the smallest text size, so the current
        // row alone is enlarged.
        val sizes = (0 until 15).map { quiz.row(it).textSize }
        assertEquals(listOf(13), sizes.indices.filter { sizes[it] > sizes.min() })
    }

    @Test
    fun wrongAnswerShowsTheRightOneAndTheSecuredPrize() {
        val quiz = openQuiz(hindi = true)
        // hindi taps the dashboard's language switch first, so the question and the right answer
        // come in Hindi.
        assertEquals("भारत की राजधानी क्या है?", quiz.text(R.id.tv_question))
        val lost = quiz.answer('B')

        assertEquals("Sorry!! Wrong Answer", lost.text(R.id.tv_response_message))
        assertEquals("Right Answer is: नई दिल्ली", lost.text(R.id.rightans))
        // The watch button reads 00 here, where LifelineTest sees 2,000 after two right answers.
        assertEquals("00", lost.text(R.id.tv_watch_and_go))
        assertEquals(View.INVISIBLE, lost.findViewById<View>(R.id.tv_or).visibility)
        lost.findViewById<View>(R.id.iv_next_stage).performClick()
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun fifteenRightAnswersWinTheGame() {
        val quiz = openQuiz()
        // Answers cycle A, B, C, D over the 15 questions, so the loop wins the first 14 and the
        // last question needs C.
        for (stage in 0 until 14) {
            quiz.answer("ABCD"[stage % 4]).findViewById<View>(R.id.iv_next_stage_right).performClick()
        }
        val winner = quiz.answer("ABCD"[14 % 4])

        assertEquals("Congratulations! You are winner", winner.text(R.id.fake_view))
        winner.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun homeAsksBeforeLeaving() {
        val quiz = openQuiz()
        quiz.findViewById<View>(R.id.iv_home).performClick()
        val confirmation = Host.dialog()
        assertEquals("Want to Exit the Game?", confirmation.text(R.id.tv_message_conformation))
        confirmation.findViewById<View>(R.id.tv_option_no).performClick()
        assertFalse(quiz.isFinishing)

        Host.idle(500)
        quiz.findViewById<View>(R.id.iv_home).performClick()
        Host.dialog().findViewById<View>(R.id.tv_option_yes).performClick()
        assertTrue(quiz.isFinishing)
        // Leaving on question one stores the pointer as 1, while closing before any question shows
        // keeps 0.
        assertEquals(1, Prefmanager.getInt("KEY_CURRENT_QUESTION"))
    }
}
