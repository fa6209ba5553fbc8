package unnamed

class QuizResponse {
    /**
     * Mapped from the "MyQuiz" key; getQuizList returns null while it is unset.
     */
    @cnf(a = "MyQuiz")
    @cnd
    private var quizList: ArrayList<QuizQuestion>? = null

    fun getQuizList(): ArrayList<QuizQuestion>? = quizList
}
