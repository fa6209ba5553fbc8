/*
 * Holds a quiz question loaded from stored preferences and a countdown published through
 * secondsLiveData. A Handler on the creating thread's looper reposts tickRunnable each second;
 * startTimer(true) restarts the count from 31 and startTimer(false) stops it at 0.
 */
package unnamed

import android.os.Handler
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import play.kbc.quizkbc2019.app.Prefmanager

class QuizViewModel : ViewModel() {
    private val handler = Handler()
    private val disposables = CompositeDisposable()
    val secondsLiveData = MutableLiveData<Int>()
    private lateinit var question: QuizResponse
    val questionLiveData = MutableLiveData<QuizResponse>()
    private var secondsLeft: Int = 31
    // Counts down once a second until the value drops below zero.
    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            secondsLeft-=1
            Log.e("Timer", secondsLeft.toString())
            if (secondsLeft < 0) {
                handler.removeCallbacks(this)
            } else {
                secondsLiveData.value = secondsLeft
                Log.e("Index",secondsLeft.toString())
                handler.postDelayed(this, 1000)
            }

        }
    }

    fun setSecondsLeft(value: Int ){
        secondsLeft = value
    }

    fun getSecondsLeft(): Int = secondsLeft

    fun startTimer(start : Boolean){
        if (start)
        {
            handler.removeCallbacks(tickRunnable)
            handler.postDelayed(tickRunnable, 0)
            // Set after posting: when called on the handler's thread, the tick runs later from the
            // queue, so it first sees 31. It then publishes 30, 29 and on down to 0, and stops on
            // reaching -1.
            secondsLeft= 31
        }
        else
        {
            handler.removeCallbacks(tickRunnable)
            // Stopping publishes nothing, so secondsLiveData keeps its last value.
            secondsLeft = 0
        }
    }

    override fun onCleared() {
        handler.removeCallbacks(tickRunnable)
    }

    fun clearDisposables() {
        disposables.clear()
    }

    fun loadQuestion() {
        // The cast throws if the stored object is missing or is not a QuizResponse.
        question = Prefmanager.getObject("KEY_QUESTION_CLASS", QuizResponse::class.java) as QuizResponse
        questionLiveData.value = question
    }

}
