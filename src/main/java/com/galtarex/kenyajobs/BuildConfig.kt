package com.galtarex.kenyajobs

/** The build's constants, which an Android build would generate; this build is the debug one. */
object BuildConfig {
    const val DEBUG = true
}
