/*
 * Gson model in which the JSON field MyQuiz fills quizList; it stays null if the field is absent.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuizResponse {
    @SerializedName("MyQuiz")
    @Expose
    var quizList: ArrayList<QuizQuestion>? = null
}
