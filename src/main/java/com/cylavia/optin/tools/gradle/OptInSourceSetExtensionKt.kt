package com.cylavia.optin.tools.gradle

import org.gradle.api.Action
import org.gradle.api.tasks.SourceSet

/**
 * Throws if no OptInSourceSetExtension is registered on this source set.
 */
internal fun SourceSet.optIn(action: Action<OptInSourceSetExtension>) {
    extensions.configure(OptInSourceSetExtension::class.java, action)
}
