package com.talmelix.callfilter

/** The app's build-wide settings: a release build logs no debug lines. */
class AppConstants private constructor() {
    fun isDebugEnabled(): Boolean = false

    companion object {
        @JvmStatic
        val instance = AppConstants()
    }
}
