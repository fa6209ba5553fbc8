/*
 * Parses the bundled questions file with Gson in one pass into a QuizResponse; use closes the
 * reader even when parsing throws.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson

object AssetsData {
    /**
     * Reads the questions shipped in assets/questions.json.
     */
    fun getAssetJsonData(context: Context): QuizResponse =
            context.assets.open("questions.json").bufferedReader().use { Gson().fromJson(it, QuizResponse::class.java) }
}
