// Stand-in for Firebase Auth's result of a sign-in (see FirebaseAuth beside it).
package com.google.firebase.auth

/**
 * Unlike Firebase's AuthResult, declares no members such as getUser.
 */
interface AuthResult
