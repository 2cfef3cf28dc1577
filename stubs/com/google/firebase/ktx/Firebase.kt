// Stand-in for Firebase's Kotlin extensions (the push service cannot be had here): the object the services hang on.
package com.google.firebase.ktx

object Firebase
