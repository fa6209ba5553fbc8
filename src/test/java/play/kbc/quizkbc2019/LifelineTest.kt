/*
 * Plays quizzes through the helpers in Quiz.kt and checks each lifeline and the rewarded video
 * offered after a wrong answer. A lifeline is used only after the options unlock. Results are read
 * from which options stay visible and tappable, from the latest dialog and from each lifeline
 * icon's visibility.
 */
package play.kbc.quizkbc2019

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.ads.RewardedVideoAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import play.kbc.quizkbc2019.ui.main.MainActivity

class LifelineTest : AppTest() {
    /**
     * true marks an option the player can still see and tap: its text colour is not transparent
     * and it is clickable.
     */
    private fun MainActivity.shownOptions() =
            options.map { findViewById<TextView>(it).let { option -> option.currentTextColor != Color.TRANSPARENT && option.isClickable } }

    private fun MainActivity.use(lifeline: Int) {
        waitForOptions()
        findViewById<View>(lifeline).performClick()
    }

    @Test
    fun fiftyFiftyKeepsTheAnswerAndTheOptionPairedWithIt() {
        val quiz = openQuiz()
        quiz.use(R.id.iv_fifty)
        // Question one's answer is A, and A and D remain, so fifty-fifty keeps the answer and the
        // option paired with it.
        assertEquals(listOf(true, false, false, true), quiz.shownOptions())
        assertEquals(View.INVISIBLE, quiz.findViewById<View>(R.id.iv_fifty).visibility)

        val secondGame = openQuiz()
        secondGame.answer('A').findViewById<View>(R.id.iv_next_stage_right).performClick()
        secondGame.use(R.id.iv_fifty)
        // In a new game, question two's answer is B, which leaves B and C.
        assertEquals(listOf(false, true, true, false), secondGame.shownOptions())
    }

    @Test
    fun phoneAFriendTellsTheAnswerOncePerGame() {
        val quiz = openQuiz()
        quiz.use(R.id.iv_call)
        val call = Host.dialog()
        assertEquals("A", call.text(R.id.tv_answer))
        call.findViewById<View>(R.id.tv_ok).performClick()
        assertFalse(call.isShowing)

        // One question later the call icon is still hidden, so the lifeline does not come back in
        // this game.
        quiz.answer('A').findViewById<View>(R.id.iv_next_stage_right).performClick()
        assertEquals(View.INVISIBLE, quiz.findViewById<View>(R.id.iv_call).visibility)
    }

    @Test
    fun audiencePollShowsTheChartOfTheAnswer() {
        val quiz = openQuiz()
        quiz.answer('A').findViewById<View>(R.id.iv_next_stage_right).performClick()
        quiz.use(R.id.iv_audience)
        val poll = Host.dialog()
        val chart = poll.findViewById<ImageView>(R.id.iv_people_pole)
        // The chart arrives asynchronously, so real sleeps alternate with looper time until a
        // drawable is set.
        while (chart.drawable == null) { Thread.sleep(10); Host.idle(10) }
        assertEquals(R.drawable.image_pole_b, shadowOf(chart.drawable).createdFromResId)
        poll.findViewById<View>(R.id.tv_ok).performClick()
        assertFalse(poll.isShowing)
        assertEquals(View.INVISIBLE, quiz.findViewById<View>(R.id.iv_audience).visibility)
    }

    /** A rewarded video that has loaded and, once shown, is watched to its end. */
    private class WatchedVideo(private val quiz: MainActivity) : RewardedVideoAd(quiz, "watched") {
        override fun isAdLoaded() = true

        override fun show(): Boolean {
            // Posting the callbacks lets the click handler finish before the reward arrives, as it
            // would after a real video.
            Handler(Looper.getMainLooper()).post {
                quiz.onRewardedVideoCompleted()
                quiz.onRewardedVideoClosed()
            }
            return true
        }
    }

    @Test
    fun aWatchedVideoAfterAWrongFinalAnswerWinsTheGame() {
        val quiz = openQuiz()
        // Answers cycle A, B, C, D, so the last question needs "ABCD"[14 % 4], which is C;
        // answering A there is wrong.
        for (stage in 0 until 14) {
            quiz.answer("ABCD"[stage % 4]).findViewById<View>(R.id.iv_next_stage_right).performClick()
        }
        // Swapping the private ad field makes the video count as loaded without a network.
        Host.field(quiz, "rewardedVideoAd").set(quiz, WatchedVideo(quiz))
        quiz.answer('A').findViewById<View>(R.id.tv_watch_and_go).performClick()
        Host.idle(100)
        assertEquals("Congratulations! You are winner", Host.dialog().text(R.id.fake_view))
    }

    @Test
    fun withNoAdLoadedTheGameGoesOnPastStageTwoAndAfterAWrongAnswer() {
        val quiz = openQuiz()
        quiz.answer('A').findViewById<View>(R.id.iv_next_stage_right).performClick()
        quiz.answer('B').findViewById<View>(R.id.iv_next_stage_right).performClick()
        assertEquals("Which planet is known as the Red Planet?", quiz.text(R.id.tv_question))
        assertEquals("3,000", quiz.text(R.id.tv_amount))

        val lost = quiz.answer('A')
        // The button shows 2,000, the prize of question two, and with no ad loaded it moves on to
        // the next question.
        assertEquals("2,000", lost.text(R.id.tv_watch_and_go))
        lost.findViewById<View>(R.id.tv_watch_and_go).performClick()
        assertFalse(lost.isShowing)
        assertEquals("Which is the national animal of India?", quiz.text(R.id.tv_question))
    }
}
