// Stand-in for Firebase Auth, which no registry here serves: email accounts kept in this process's
// memory. Its tasks are the real ones of play-services-tasks.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    private val passwords = HashMap<String, String>()
    private var signedIn: String? = null

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (passwords.containsKey(email)) {
            // Firebase fails with FirebaseAuthUserCollisionException here; this stub gives
            // IllegalStateException.
            return Tasks.forException(IllegalStateException("The email address is already in use by another account."))
        }
        passwords[email] = password
        return signIn(email)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (passwords[email] != password) {
            // Firebase gives FirebaseAuthInvalidUserException or
            // FirebaseAuthInvalidCredentialsException; this stub always gives
            // IllegalArgumentException.
            return Tasks.forException(IllegalArgumentException("The password is invalid or the user does not exist."))
        }
        return signIn(email)
    }

    fun signOut() {
        signedIn = null
    }

    private fun signIn(email: String): Task<AuthResult> {
        signedIn = email
        return Tasks.forResult(object : AuthResult {})
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
