// Stand-in for Firebase Messaging's push message (see FirebaseMessagingService beside it): its data.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
