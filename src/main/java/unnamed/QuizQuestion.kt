/*
 * Filled by Gson from the questions file: a text field stays null when its key is absent, while
 * answer keeps its empty default.
 */
package unnamed

/**
 * One question in English and Hindi; answer is the letter of the right option, A to D.
 */
class QuizQuestion {
    var question: String? = null
    var optionA: String? = null
    var optionB: String? = null
    var optionC: String? = null
    var optionD: String? = null
    var questionHindi: String? = null
    var optionAHindi: String? = null
    var optionBHindi: String? = null
    var optionCHindi: String? = null
    var optionDHindi: String? = null
    var answer: String = ""
}
