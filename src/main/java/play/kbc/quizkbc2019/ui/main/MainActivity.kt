/*
 * Runs one quiz session: it loads questions through QuizViewModel, shows each question with a
 * countdown, offers three lifelines and an answer confirmation, opens result dialogs, and places
 * Facebook interstitial and rewarded video ads between stages. onQuestionLoaded stores the
 * response, creates four sound players and shows the question whose index is kept in Prefmanager
 * under KEY_CURRENT_QUESTION. currentStage picks the prize from Prizes.list(), counting from the
 * end. A correct answer advances both the stage and the index; on even stages an interstitial runs
 * first, and its listener shows the next question or finishes. A wrong answer or a timeout offers
 * a rewarded video, and only a completed video resumes play.
 */
package play.kbc.quizkbc2019.ui.main

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import play.kbc.quizkbc2019.R
import play.kbc.quizkbc2019.app.Prefmanager
import unnamed.BaseActivity
import unnamed.PriceAdapter
import unnamed.Prizes
import unnamed.QuizResponse
import unnamed.QuizViewModel
import unnamed.ViewModelFactories
import unnamed.autoDispose
import unnamed.throttleClicks
import unnamed.viewModels

/**
 * The activity is its own RewardedVideoAdListener, so rewarded-video callbacks land in the
 * overrides here, while the interstitial uses the anonymous listener set in onCreate.
 */
class MainActivity : BaseActivity() , RewardedVideoAdListener {

    /**
     * Runs after the rewarded video closes, once showRightAnswerDialog has advanced the index and
     * incremented currentStage. A completed video either declares a win when the stage has passed
     * the prize count, or shows the next question and moves the highlight. With 15 prizes, stage
     * 16 wins and stage 4 highlights index 11. An unfinished video ends the activity.
     */
    override fun onRewardedVideoClosed() {

        if (rewardCompleted) {
            if (currentStage > Prizes.list().size) {
                showWinnerDialog()
            } else {
                showQuestion(Prefmanager.getInt("KEY_CURRENT_QUESTION"))
                adapter.setSelectedIndex(Prizes.list().size-currentStage)
                adapter.notifyDataSetChanged()
                if (!rewardedVideoAd.isAdLoaded) {
                    loadRewardedVideo()
                }
            }
        }else{
            finish()
        }
    }


    /**
     * Each new rewarded ad load clears the completion flag, so closing that ad without finishing
     * it leads to finish().
     */
    override fun onAdLoaded(ad: Ad?) {
        rewardCompleted = false
    }

    override fun onRewardedVideoCompleted() {
        rewardCompleted = true
    }

    /**
     * Prize list adapter; its selected index is always set to Prizes.list().size - currentStage
     * after a stage change.
     */
    private lateinit var adapter: PriceAdapter
    /**
     * Set by onRewardedVideoCompleted and cleared by onAdLoaded; onRewardedVideoClosed reads it to
     * choose between continuing and finishing.
     */
    private var rewardCompleted = false
    /**
     * All four players are created together in onQuestionLoaded, so onDestroy and stopAllPlayers
     * check questionPlayer.isInitialized on behalf of all of them.
     */
    private lateinit var clapPlayer: MediaPlayer
    private lateinit var rightPlayer: MediaPlayer
    private lateinit var clockPlayer: MediaPlayer
    private lateinit var questionPlayer: MediaPlayer
    /**
     * Quiz data assigned in onQuestionLoaded; most handlers dereference quizList with !! at the
     * index stored in Prefmanager.
     */
    private lateinit var model: QuizResponse
    private val viewModelLazy by viewModels(QuizViewModel::class, ViewModelFactories.create())

    /**
     * One-based stage. The prize shown is Prizes.list()[size - currentStage], so stage 1 uses the
     * last entry and stage size uses index 0.
     */
    private var currentStage = 1
    /**
     * Holds the tapped option's full text, such as "A. ...", until checkAnswer compares its first
     * character; showRightAnswerDialog later overwrites it with the correct option's text.
     */
    private var rightAnswer = ""
    /**
     * The letter the fifty-fifty lifeline keeps alongside the correct one.
     */
    private var userAnswer = ""
    /**
     * Cleared in onPause and set in onResume; gates the clock tick sound in onSecondsChanged.
     */
    private var resumed = true

    /**
     * Exposes the view model created by the viewModels delegate.
     */
    private val viewModel: QuizViewModel
        get() = viewModelLazy

    /**
     * Order matters: the stage list and observers are set up before loadQuestion, so the first
     * question is rendered through onQuestionLoaded, and both ad objects exist before their
     * listeners and the click handlers are registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        Glide
            .with(this)
            .load(R.drawable.home_bg)
            .into(findViewById(R.id.iv_background))

        setupStageList()
        observeViewModel()
        viewModel.loadQuestion()

        
        // Both ad objects are created here and loaded at once unless they already hold an ad.
        fbInterstitialAd = InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID")
        rewardedVideoAd = RewardedVideoAd(this,
            "YOUR_FB_REWARDED_VIDEO_PLACEMENT_ID"
        )
        rewardedVideoAd.setAdListener(this)
        if (!fbInterstitialAd.isAdLoaded) {
            loadInterstitialAd()
        }
        if (!rewardedVideoAd.isAdLoaded) {
            loadRewardedVideo()
        }

        // Each option tap stores that option's text and asks for confirmation; all clicks are
        // throttled and disposed through compositeDisposable.
        findViewById<View>(R.id.tv_option_a)
            .throttleClicks()
            .subscribe {
                rightAnswer = findViewById<AppCompatTextView>(R.id.tv_option_a).text.toString()
                showConfirmAnswerDialog() }
            .autoDispose(compositeDisposable)

        findViewById<View>(R.id.tv_option_b)
            .throttleClicks()
            .subscribe{
                rightAnswer = findViewById<AppCompatTextView>(R.id.tv_option_b).text.toString()
                showConfirmAnswerDialog() }
            .autoDispose(compositeDisposable)

        findViewById<View>(R.id.tv_option_c)
            .throttleClicks()
            .subscribe{
                rightAnswer = findViewById<AppCompatTextView>(R.id.tv_option_c).text.toString()
                showConfirmAnswerDialog() }
            .autoDispose(compositeDisposable)

        findViewById<View>(R.id.tv_option_d)
            .throttleClicks()
            .subscribe {
                rightAnswer = findViewById<AppCompatTextView>(R.id.tv_option_d).text.toString()
                showConfirmAnswerDialog() }
            .autoDispose(compositeDisposable)

        // Fifty-fifty keeps the correct letter plus a fixed second letter: A keeps D, B keeps C, C
        // keeps A, and any other answer keeps A. The button is then hidden, and nothing shown here
        // makes it visible again.
        findViewById<View>(R.id.iv_fifty)
            .throttleClicks()
            .subscribe {
                userAnswer = when {
                    model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer == "A" -> "D"
                    model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer == "B" -> "C"
                    model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer == "C" -> "A"
                    else -> "A"
                }
                applyFiftyFifty(model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer , userAnswer)
                findViewById<View>(R.id.iv_fifty).visibility = View.INVISIBLE }
            .autoDispose(compositeDisposable)

        // Phone-a-friend passes the correct answer letter straight into the call dialog, then
        // hides its button.
        findViewById<View>(R.id.iv_call)
            .throttleClicks()
            .subscribe {
                showPersonalCallDialog(model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer)
                findViewById<View>(R.id.iv_call).visibility = View.INVISIBLE }
            .autoDispose(compositeDisposable)

        findViewById<View>(R.id.iv_home)
            .throttleClicks()
            .subscribe {
                showExitConfirmation()
            }.autoDispose(compositeDisposable)

        // Audience poll shows the image for the correct letter, then hides its button.
        findViewById<View>(R.id.iv_audience)
            .throttleClicks()
            .subscribe {
                showAudienceDialog()
                findViewById<View>(R.id.iv_audience).visibility = View.INVISIBLE
            }
            .autoDispose(compositeDisposable)


        // On dismiss, error or click, the listener finishes if onBackPressed set finishAfterAd;
        // otherwise it shows the question at the stored index, which is how play continues after
        // an interstitial between stages.
        fbInterstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                if (finishAfterAd) {
                    finish()
                    return
                }
                showQuestion(Prefmanager.getInt("KEY_CURRENT_QUESTION"))
            }

            override fun onError(ad: Ad, adError: AdError) {
                if (finishAfterAd) {
                    finish()
                    return
                }
                showQuestion(Prefmanager.getInt("KEY_CURRENT_QUESTION"))
            }

            override fun onAdClicked(ad: Ad) {
                if (finishAfterAd) {
                    finish()
                    return
                }
                showQuestion(Prefmanager.getInt("KEY_CURRENT_QUESTION"))
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onInterstitialDisplayed(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        })

        // Counts how many times this activity has been created, persisted in Prefmanager.
        val calledSecondTime: Int = Prefmanager.getInt("KEY_DIALOG_COUNT") + 1
        Prefmanager.setInt("KEY_DIALOG_COUNT",calledSecondTime)

    }
    /**
     * Loads only when no ad is already held, so repeated calls do not start another request.
     */
    private fun loadInterstitialAd() {
        if (!fbInterstitialAd.isAdLoaded) {
            fbInterstitialAd.loadAd()
        }
    }

    /**
     * Full-screen dialog that cannot be cancelled; only its OK button closes it, through
     * AudienceDialogCloseListener. The fullscreen flag is added after show.
     */
    private fun showAudienceDialog() {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_audience_pole)
        dialog.setCancelable(false)
        val window = dialog.window
        window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val wlp = window.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Glide.with(this)
            .load(getPoleImage(model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer))
            .into(dialog.findViewById(R.id.iv_people_pole))
        dialog.findViewById<View>(R.id.tv_ok)
            .throttleClicks()
            .subscribe(AudienceDialogCloseListener(dialog)).autoDispose(compositeDisposable)
        dialog.show()
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    /**
     * Maps the answer letter to its poll image; null or any other value falls back to the A image.
     */
    private fun getPoleImage(s: String?): Drawable? {
        when (s) {
            "A" -> return ContextCompat.getDrawable(this, R.drawable.image_pole_a)
            "B" -> return ContextCompat.getDrawable(this, R.drawable.image_pole_b)
            "C" -> return ContextCompat.getDrawable(this, R.drawable.image_pole_c)
            "D" -> return ContextCompat.getDrawable(this, R.drawable.image_pole_d)
        }
        return ContextCompat.getDrawable(this, R.drawable.image_pole_a)

    }

    /**
     * Shows the given answer letter in the call dialog, which is closed by
     * PersonalCallCloseListener.
     */
    private fun showPersonalCallDialog(answer: String) {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_personal_call)
        dialog.setCancelable(false)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.findViewById<TextView>(R.id.tv_answer).setText(answer)
        dialog.findViewById<View>(R.id.tv_ok)
            .throttleClicks()
            .subscribe(PersonalCallCloseListener(dialog)).autoDispose(compositeDisposable)
        dialog.show()
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    /**
     * Hides the two options that are neither s nor s1 by making their text transparent and
     * unclickable, accepting the pair in either order. For example, s = "B" and s1 = "C" hides A
     * and D. A pair not listed, such as two equal letters, changes nothing. showQuestion restores
     * white text for the next question.
     */
    private fun applyFiftyFifty(s: String, s1: String) {
        Log.e("Answer_fake", s+s1)
        if(s == "A" && s1 == "B" || s == "B" && s1 == "A"){
            findViewById<AppCompatTextView>(R.id.tv_option_c).setTextColor(Color.TRANSPARENT);
            findViewById<AppCompatTextView>(R.id.tv_option_d).setTextColor(Color.TRANSPARENT);
            findViewById<AppCompatTextView>(R.id.tv_option_c).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_d).isClickable = false
        } else if (s == "A" && s1 == "C" || s == "C" && s1 == "A"){
            findViewById<AppCompatTextView>(R.id.tv_option_b).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_d).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_b).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_d).isClickable = false
        } else if (s == "A" && s1 == "D" || s == "D" && s1 == "A"){
            findViewById<AppCompatTextView>(R.id.tv_option_b).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_c).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_b).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_c).isClickable = false
        } else if (s == "B" && s1 == "C" || s == "C" && s1 == "B"){
            findViewById<AppCompatTextView>(R.id.tv_option_a).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_d).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_a).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_d).isClickable = false
        } else if (s == "B" && s1 == "D" || s == "D" && s1 == "B"){
            findViewById<AppCompatTextView>(R.id.tv_option_a).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_c).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_a).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_c).isClickable = false
        } else if (s == "C" && s1 == "D" || s == "D" && s1 == "C"){
            findViewById<AppCompatTextView>(R.id.tv_option_a).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_b).setTextColor(Color.TRANSPARENT)
            findViewById<AppCompatTextView>(R.id.tv_option_a).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_b).isClickable = false
        }
    }

    /**
     * Yes cancels the dialog and goes through onBackPressed, which advances the stored index and
     * may show an interstitial before finishing; No only cancels.
     */
    private fun showExitConfirmation() {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_conformatio)
        dialog.setCancelable(false)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.findViewById<TextView>(R.id.tv_message_conformation).setText("Want to Exit the Game?")
        dialog.findViewById<View>(R.id.tv_option_yes)
            .throttleClicks()
            .subscribe {
                dialog.cancel()
                onBackPressed()
            }.autoDispose(compositeDisposable)
        dialog.findViewById<View>(R.id.tv_option_no)
            .throttleClicks()
            .subscribe(ExitDialogCancelListener(dialog)).autoDispose(compositeDisposable)

        dialog.show()
    }

    /**
     * Yes stops the timer, closes the dialog and checks the answer 500 ms later on this thread's
     * looper; No closes the dialog and leaves the timer running.
     */
    private fun showConfirmAnswerDialog() {

        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_conformatio)
        dialog.setCancelable(false)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.findViewById<View>(R.id.tv_option_yes)
            .throttleClicks()
            .subscribe {
                viewModel.startTimer(false)
                dialog.cancel()
                android.os.Handler().postDelayed(
                    {
                        checkAnswer()
                    },
                    500.toLong()
                )
            }.autoDispose(compositeDisposable)
        dialog.findViewById<View>(R.id.tv_option_no)
            .throttleClicks()
            .subscribe(ConfirmAnswerCancelListener(dialog)).autoDispose(compositeDisposable)

        dialog.show()
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Compares the first character of the tapped option's text ("C" from "C. ...") with the stored
     * answer letter. A correct answer on the stage equal to the prize count wins; any other
     * correct answer opens the correct-answer dialog. A wrong answer opens the reveal dialog with
     * isTimerUp false. Both non-winning paths reset the timer label to 30.
     */
    private fun checkAnswer() {
        Log.e("selected", rightAnswer.substring(0,1))
        Log.e("Answer", model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer)
        if (rightAnswer.substring(0,1) == model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer){
            if (currentStage == Prizes.list().size) {
                showWinnerDialog()
            }else {
                showCorrectAnswerDialog()
                findViewById<TextView>(R.id.tv_timer).text = "30"
            }
        }else {
            showRightAnswerDialog(false)
            findViewById<TextView>(R.id.tv_timer).text = "30"
        }
    }

    /**
     * Plays the clap sound unless sound is off; OK stops the players and leaves through
     * onBackPressed.
     */
    private fun showWinnerDialog() {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popoup_winner)
        dialog.setCancelable(false)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.findViewById<TextView>(R.id.fake_view).setText("Congratulations! You are winner")
        dialog.findViewById<View>(R.id.tv_ok)
            .throttleClicks()
            .subscribe {
                dialog.cancel()
                stopAllPlayers()
                onBackPressed()
            }.autoDispose(compositeDisposable)
        if (!Prefmanager.getBoolean("KEY_IS_SOUND_OFF")) {
            clapPlayer.start()
        }
        dialog.show()
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    /**
     * Reveals the correct option's text in the chosen language, with a timeout or wrong-answer
     * message. Without a loaded rewarded video, the watch button becomes a plain label showing the
     * previous stage's prize ("00" on stage 1); with 15 prizes and stage 3 it shows index 13. Next
     * leaves via onBackPressed.
     */
    private fun showRightAnswerDialog(isTimerUp:Boolean) {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_right_answer)
        dialog.setCancelable(false)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Any answer other than A, B or C takes the D option.
        when {
            model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer == "A" -> rightAnswer = if (Prefmanager.getBoolean(
                    "KEY_LANGUAGE_HINDI")) model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].optionAHindi!! else model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].optionA!!
            model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer == "B" -> rightAnswer = if (Prefmanager.getBoolean(
                    "KEY_LANGUAGE_HINDI")) model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].optionBHindi!! else model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].optionB!!
            model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].answer == "C" -> rightAnswer = if (Prefmanager.getBoolean(
                    "KEY_LANGUAGE_HINDI")) model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].optionCHindi!! else model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].optionC!!
            else -> rightAnswer = if (Prefmanager.getBoolean("KEY_LANGUAGE_HINDI")) model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].optionDHindi!! else model.quizList!![Prefmanager.getInt("KEY_CURRENT_QUESTION")].optionD!!
        }
        dialog.findViewById<TextView>(R.id.rightans).setText("Right Answer is: $rightAnswer")
        if (isTimerUp){
            dialog.findViewById<TextView>(R.id.tv_response_message).setText("Sorry!! Timed Out")
        } else {
            dialog.findViewById<TextView>(R.id.tv_response_message).setText("Sorry!! Wrong Answer")
        }
        if(!rewardedVideoAd.isAdLoaded) {
            if (currentStage == 1){
                dialog.findViewById<TextView>(R.id.tv_watch_and_go).setText("00")
            } else {
                dialog.findViewById<TextView>(R.id.tv_watch_and_go).setText(Prizes.list()[Prizes.list().size - currentStage+1])
            }
            dialog.findViewById<TextView>(R.id.tv_watch_and_go).isClickable = false
            dialog.findViewById<TextView>(R.id.tv_watch_and_go).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            dialog.findViewById<TextView>(R.id.tv_or).visibility = View.INVISIBLE
        }
        dialog.findViewById<View>(R.id.iv_next_stage)
            .throttleClicks()
            .subscribe {
                dialog.cancel()
                onBackPressed()
            }.autoDispose(compositeDisposable)
        // The watch button advances the stored index. It then either shows the video and
        // increments currentStage, or reloads the video and shows the next question directly,
        // without changing the stage.
        dialog.findViewById<View>(R.id.tv_watch_and_go)
            .throttleClicks()
            .subscribe {
                // At the last question the index is first reset to 0 and then incremented, so with
                // 10 questions index 9 becomes 1.
                if (Prefmanager.getInt("KEY_CURRENT_QUESTION") == model.quizList!!.size - 1) {
                    Prefmanager.setInt("KEY_CURRENT_QUESTION", 0)
                }
                Prefmanager.setInt("KEY_CURRENT_QUESTION", ((Prefmanager.getInt("KEY_CURRENT_QUESTION")) + 1))
                if(rewardedVideoAd.isAdLoaded){
                    rewardedVideoAd.show()
                    currentStage++
                }else {
                    loadRewardedVideo()
                    showQuestion(Prefmanager.getInt("KEY_CURRENT_QUESTION"))
                }
                dialog.cancel()
            }.autoDispose(compositeDisposable)
        dialog.show()
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Shows the current stage's prize, plays the right and clap sounds unless sound is off, and
     * runs the winner.json Lottie animation from assets.
     */
    private fun showCorrectAnswerDialog() {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_right_new)
        dialog.setCancelable(false)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        dialog.findViewById<TextView>(R.id.tv_winning_amount).setText(Prizes.list()[Prizes.list().size-currentStage])
        dialog.findViewById<View>(R.id.iv_next_stage_right)
            .throttleClicks()
            .subscribe {
                if (Prefmanager.getInt("KEY_CURRENT_QUESTION") == model.quizList!!.size - 1) {
                    Prefmanager.setInt("KEY_CURRENT_QUESTION", 0)
                }
                Prefmanager.setInt("KEY_CURRENT_QUESTION", ((Prefmanager.getInt("KEY_CURRENT_QUESTION")) + 1))
                // A player that is still playing is released and replaced with a fresh one, so the
                // next start begins from the top.
                if (clapPlayer.isPlaying) {
                    clapPlayer.release()
                    clapPlayer = MediaPlayer.create(this, R.raw.clap_new)
                }
                if (rightPlayer.isPlaying) {
                    rightPlayer.release()
                    rightPlayer = MediaPlayer.create(this, R.raw.bilkul_sahi)
                }
                // Every second stage shows an interstitial before the next question
                if (currentStage > 0 && currentStage % 2 == 0){

                    // The stage advances before the ad, so the adapter update below already uses
                    // the new stage. For example, stage 2 becomes 3 and the next question appears
                    // only when the interstitial listener fires, or at once if no ad is loaded.
                    currentStage++
                    if (fbInterstitialAd.isAdLoaded) {
                        fbInterstitialAd.show();

                    } else {
                        if (!fbInterstitialAd.isAdLoaded) {
                            loadInterstitialAd()
                        }
                        showQuestion(Prefmanager.getInt("KEY_CURRENT_QUESTION"))
                    }
                } else {
                    // Odd stages go straight to the next question and refill both ad slots if
                    // empty.
                    currentStage++
                    showQuestion(Prefmanager.getInt("KEY_CURRENT_QUESTION"))
                    if (!fbInterstitialAd.isAdLoaded) {
                        loadInterstitialAd()
                    }
                    if (!rewardedVideoAd.isAdLoaded) {
                        loadRewardedVideo()
                    }
                }
                // The animation is stopped before the dialog closes; the highlight then moves to
                // size - currentStage for the new stage.
                dialog.findViewById<LottieAnimationView>(R.id.animation_win).cancelAnimation()
                dialog.cancel()
                adapter.setSelectedIndex(Prizes.list().size-currentStage)
                adapter.notifyDataSetChanged()
            }.autoDispose(compositeDisposable)

        if(!Prefmanager.getBoolean("KEY_IS_SOUND_OFF")) {
            rightPlayer.start()
            clapPlayer.start()
        }
        // Reads the whole asset as text; use closes the reader even on failure.
        val text: String = resources.assets.open("winner.json").bufferedReader().use {
            it.readText() }
        dialog.findViewById<LottieAnimationView>(R.id.animation_win).setAnimationFromJson(text, "winner_animation")
        dialog.findViewById<LottieAnimationView>(R.id.animation_win).playAnimation()

        dialog.show()
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    /**
     * Both observers are tied to this activity's lifecycle.
     */
    private fun observeViewModel() {
        viewModel.questionLiveData.observe(this, Observer(this::onQuestionLoaded))
        viewModel.secondsLiveData.observe(this, Observer(this::onSecondsChanged))

    }

    /**
     * The clock sound is started on each tick only while the activity is resumed. Reaching zero
     * marks a timeout.
     */
    private fun onSecondsChanged(second: Int) {
        findViewById<TextView>(R.id.tv_timer).text = "$second"
        if (resumed){
            if (!Prefmanager.getBoolean("KEY_IS_SOUND_OFF")) {
                clockPlayer.start()
            }
        }
        // At zero or below, a playing clock is stopped and replaced with a fresh player, the
        // timeout dialog opens, the label resets to 30 and the timer stops.
        if (second <= 0) {
            if (clockPlayer.isPlaying) {
                clockPlayer.stop()
                clockPlayer.release()
                clockPlayer = MediaPlayer.create(this, R.raw.clock)
            }
            showRightAnswerDialog(true)
            findViewById<TextView>(R.id.tv_timer).text = "30"
            viewModel.startTimer(false)
        }
    }

    /**
     * Runs on each question emission: stores the response, creates the four players and shows the
     * question at the stored index.
     */
    private fun onQuestionLoaded(questionModel: QuizResponse) {
        model = questionModel
        clockPlayer = MediaPlayer.create(this@MainActivity, R.raw.clock)
        clapPlayer = MediaPlayer.create(this@MainActivity, R.raw.clap_new)
        rightPlayer = MediaPlayer.create(this@MainActivity, R.raw.bilkul_sahi)
        questionPlayer = MediaPlayer.create(this@MainActivity, R.raw.prashn)
        showQuestion(Prefmanager.getInt("KEY_CURRENT_QUESTION"))
    }

    /**
     * Renders the question at questionNumber in the chosen language, plus the current stage's
     * prize. Options and lifelines are disabled at once and re-enabled when the timer starts 4000
     * ms later; the question sound plays after 1000 ms unless sound is off. Any exception, such as
     * an index past the list, is printed and the screen is left as it was.
     */
    @SuppressLint("SetTextI18n")
    private fun showQuestion(questionNumber: Int) {
        try {
            if(!Prefmanager.getBoolean("KEY_IS_SOUND_OFF")) {
                android.os.Handler().postDelayed(
                    {
                        questionPlayer.start()
                    },
                    1000.toLong()
                )
            }
            // Restores text that the fifty-fifty lifeline made transparent.
            findViewById<AppCompatTextView>(R.id.tv_option_a).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.tv_option_b).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.tv_option_c).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.tv_option_d).setTextColor(Color.WHITE)
            findViewById<AppCompatTextView>(R.id.tv_option_a).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_b).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_c).isClickable = false
            findViewById<AppCompatTextView>(R.id.tv_option_d).isClickable = false
            findViewById<AppCompatImageView>(R.id.iv_audience).isClickable = false
            findViewById<AppCompatImageView>(R.id.iv_call).isClickable = false
            findViewById<AppCompatImageView>(R.id.iv_fifty).isClickable = false
            if (Prefmanager.getBoolean("KEY_LANGUAGE_HINDI")) {
                findViewById<AppCompatTextView>(R.id.tv_question).text = model.quizList!![questionNumber].questionHindi
                findViewById<AppCompatTextView>(R.id.tv_option_a).text = "A. ${model.quizList!![questionNumber].optionAHindi}"
                findViewById<AppCompatTextView>(R.id.tv_option_b).text = "B ${model.quizList!![questionNumber].optionBHindi}"
                findViewById<AppCompatTextView>(R.id.tv_option_c).text = "C. ${model.quizList!![questionNumber].optionCHindi}"
                findViewById<AppCompatTextView>(R.id.tv_option_d).text = "D. ${model.quizList!![questionNumber].optionDHindi}"
                findViewById<AppCompatTextView>(R.id.tv_amount).text = Prizes.list()[Prizes.list().size - currentStage]
            } else {
                findViewById<AppCompatTextView>(R.id.tv_question).text = model.quizList!![questionNumber].question
                findViewById<AppCompatTextView>(R.id.tv_option_a).text = "A. ${model.quizList!![questionNumber].optionA}"
                findViewById<AppCompatTextView>(R.id.tv_option_b).text = "B ${model.quizList!![questionNumber].optionB}"
                findViewById<AppCompatTextView>(R.id.tv_option_c).text = "C. ${model.quizList!![questionNumber].optionC}"
                findViewById<AppCompatTextView>(R.id.tv_option_d).text = "D. ${model.quizList!![questionNumber].optionD}"
                findViewById<AppCompatTextView>(R.id.tv_amount).text = Prizes.list()[Prizes.list().size - currentStage]
            }
            android.os.Handler().postDelayed(
                {
                    viewModel.startTimer(true)
                    findViewById<AppCompatTextView>(R.id.tv_option_a).isClickable = true
                    findViewById<AppCompatTextView>(R.id.tv_option_b).isClickable = true
                    findViewById<AppCompatTextView>(R.id.tv_option_c).isClickable = true
                    findViewById<AppCompatTextView>(R.id.tv_option_d).isClickable = true
                    findViewById<AppCompatImageView>(R.id.iv_audience).isClickable = true
                    findViewById<AppCompatImageView>(R.id.iv_call).isClickable = true
                    findViewById<AppCompatImageView>(R.id.iv_fifty).isClickable = true
                },
                4000.toLong()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Highlights the current stage's prize row at start.
     */
    private fun setupStageList() {
        findViewById<RecyclerView>(R.id.rv_stage_list).layoutManager = LinearLayoutManager(this)
        adapter = PriceAdapter(this, Prizes.list())
        findViewById<RecyclerView>(R.id.rv_stage_list).adapter = adapter
        adapter.setSelectedIndex(Prizes.list().size-currentStage)
    }

    private lateinit var rewardedVideoAd: RewardedVideoAd
    private lateinit var fbInterstitialAd: InterstitialAd

    /**
     * Requests a rewarded video on every call, without the loaded check used for the interstitial.
     */
    private fun loadRewardedVideo() {
        rewardedVideoAd.loadAd()
    }

    /**
     * Releases the players only if onQuestionLoaded ran, and advances the stored index by the same
     * wrap rule whenever questions were loaded. Errors from destroying the ads are swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearDisposables()
        if (::questionPlayer.isInitialized) {
            clapPlayer.release()
            clockPlayer.release()
            rightPlayer.release()
            questionPlayer.release()
        }
        if (::model.isInitialized) {
            if (Prefmanager.getInt("KEY_CURRENT_QUESTION") == model.quizList!!.size - 1) {
                Prefmanager.setInt("KEY_CURRENT_QUESTION", 0)
            }
            Prefmanager.setInt("KEY_CURRENT_QUESTION", ((Prefmanager.getInt("KEY_CURRENT_QUESTION")) + 1))
        }

        try {
            rewardedVideoAd?.destroy()
        } catch (e: Exception) {

        }
        try {
            fbInterstitialAd?.destroy()
        } catch (e: Exception) {

        }
    }

    /**
     * Set by onBackPressed so that the interstitial listener finishes the activity instead of
     * showing a question.
     */
    private var finishAfterAd = false

    /**
     * Advances the stored index by the wrap rule, stops the timer and clears the view model's
     * subscriptions. It then shows a loaded interstitial and leaves finishing to its listener, or
     * finishes at once.
     */
    override fun onBackPressed() {
        if (Prefmanager.getInt("KEY_CURRENT_QUESTION") == model.quizList!!.size - 1) {
            Prefmanager.setInt("KEY_CURRENT_QUESTION", 0)
        }
        Prefmanager.setInt("KEY_CURRENT_QUESTION", ((Prefmanager.getInt("KEY_CURRENT_QUESTION")) + 1))
        viewModel.startTimer(false)
        viewModel.clearDisposables()

        
        if (fbInterstitialAd.isAdLoaded) {
            finishAfterAd = true
            fbInterstitialAd.show()
            return
        }

        finish()

    }

    override fun onAdClicked(ad: Ad?) {
    }

    override fun onError(ad: Ad?, adError: AdError?) {
    }

    /**
     * Keeps the screen on while the game is in front.
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        stopAllPlayers()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Stops the clap, clock and question players if they are playing and prepares each again so it
     * can start later; it does nothing before onQuestionLoaded has run.
     */
    private fun stopAllPlayers() {
        if (!::questionPlayer.isInitialized) return
        if (clapPlayer.isPlaying) {
            clapPlayer.stop()
            clapPlayer.prepare()
        }
        if (clockPlayer.isPlaying) {
            clockPlayer.stop()
            clockPlayer.prepare()
        }
        if (questionPlayer.isPlaying) {
            questionPlayer.stop()
            questionPlayer.prepare()
        }
    }

    override fun onLoggingImpression(ad: Ad?) {
    }


}
