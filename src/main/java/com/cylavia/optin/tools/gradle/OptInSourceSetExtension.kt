package com.cylavia.optin.tools.gradle

import org.gradle.api.Action
import org.gradle.api.tasks.SourceSet

/**
 * Configuration of the plugin's functionality.
 */
public interface OptInSourceSetExtension {

    /**
     * Designate the specified annotation as an annotation that opts into the use of said annotation.
     *
     * @param annotation the fully qualified name of the annotation
     */
    public fun optIn(annotation: String)

    /**
     * Designate the specified annotation as a marker annotation, which requires [optIn] in order to use.
     *
     * @param annotation the fully qualified name of the marker annotation
     * @param message an optional message for the compiler error
     * @param level the [Level] of the compiler error
     */
    public fun requiresOptIn(annotation: String, message: String? = null, level: Level = Level.ERROR)

    /**
     * Designate the specified annotation as a marker annotation, which requires [optIn] in order to use, for subtyping.
     *
     * @param annotation the fully qualified name of the marker annotation
     * @param message an optional message for the compiler error
     * @param level the [Level] of the compiler error
     */
    public fun subtypingRequiresOptIn(annotation: String, message: String? = null, level: Level = Level.ERROR)
    
}

/**
 * Throws if no OptInSourceSetExtension is registered on this source set.
 */
internal fun SourceSet.optIn(action: Action<OptInSourceSetExtension>) {
    extensions.configure(OptInSourceSetExtension::class.java, action)
}
