/*
 * Holds constant build group and version strings, fixed at compile time.
 */
package com.cylavia.optin.tools.gradle.internal

internal object BuildConfig {
    const val BUILD_GROUP: String = "com.cylavia.optin"
    const val BUILD_VERSION: String = "0.1.1"
}
