/*
 * Wraps one private SharedPreferences file behind static typed getters and setters, plus
 * Gson-backed storage of whole objects as JSON strings. The singleton is built when the companion
 * is first used and reads KBCApplication.context at that moment, so no call may come before the
 * application's onCreate has set it.
 */
package play.kbc.quizkbc2019.app

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson

class Prefmanager private constructor() {
    private val sharedPref = KBCApplication.context.applicationContext.getSharedPreferences("shared_preference.xml", Context.MODE_PRIVATE)

    companion object {
        private val instance = Prefmanager()

        /**
         * Instance should not be accessed outside of this class.
         * But, for static access purpose this static function is implemented.
         */
        fun setString(key: String, value: String) {
            // apply updates the in-memory map at once and writes to disk in the background, so an
            // immediate get sees the new value.
            with(instance.sharedPref.edit()) {
                putString(key, value)
                apply()
            }
        }

        // A missing key yields an empty string rather than null.
        fun getString(key: String): String? = instance.sharedPref.getString(key, "")
        fun setBoolean(key: String, value: Boolean) {
            with(instance.sharedPref.edit()) {
                putBoolean(key, value)
                apply()
            }
        }

        // A missing key and a stored false look the same to callers; getInt likewise returns 0 for
        // both.
        fun getBoolean(key: String): Boolean = instance.sharedPref.getBoolean(key, false)

        fun setInt(key: String, value: Int) {
            with(instance.sharedPref.edit()) {
                putInt(key, value)
                apply()
            }
        }

        fun getInt(key: String): Int {
            return instance.sharedPref.getInt(key, 0)
        }

        fun setObject(key: String, value: Any) {
            instance.sharedPref.edit().also {
                it.putString(key, Gson().toJson(value))
            }.apply()
        }

        // Returns null when the key is absent or holds an empty string; otherwise Gson parses the
        // JSON into objectClass, and the caller must cast the Any? result.
        fun <T : Any> getObject(key: String, objectClass: Class<T>): Any? {
            val converter = Gson()
            return instance.sharedPref.getString(key, "")?.let {
                if (!TextUtils.isEmpty(it)) {
                    converter.fromJson(it, objectClass)
                } else null
            }
        }
    }
}
