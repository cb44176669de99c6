/*
 * Records per-source-set opt-in registrations in three collections, rejecting duplicate names.
 * optIn fills a set of annotation names, while requiresOptIn and subtypingRequiresOptIn each fill
 * their own map keyed by annotation name with a MarkerAnnotation holding name, message and level.
 * The collections are internal rather than private.
 */
package com.cylavia.optin.tools.gradle.internal

import com.cylavia.optin.tools.gradle.Level
import com.cylavia.optin.tools.gradle.OptInSourceSetExtension

internal abstract class OptInSourceSetExtensionInternal : OptInSourceSetExtension {

    data class MarkerAnnotation(val name: String, val message: String?, val level: Level)

    internal val globalOptIns: MutableSet<String> = mutableSetOf()

    override fun optIn(annotation: String) {
        /**
         * Registering the same name twice throws IllegalArgumentException, so each name is stored
         * once.
         */
        require(annotation !in globalOptIns) { "The annotation '$annotation' has already been registered" }

        globalOptIns.add(annotation)
    }

    internal val extraMarkerAnnotations: MutableMap<String, MarkerAnnotation> = mutableMapOf()

    override fun requiresOptIn(annotation: String, message: String?, level: Level) {
        require(annotation !in extraMarkerAnnotations) { "The annotation '$annotation' has already been registered" }
        // A null message passes; requiresOptIn("a.B", "x;y") throws IllegalArgumentException.
        require(message == null || ';' !in message) { "The message may not contain ';'." }

        extraMarkerAnnotations[annotation] = MarkerAnnotation(annotation, message, level)
    }

    internal val extraSubtypingMarkerAnnotations: MutableMap<String, MarkerAnnotation> = mutableMapOf()

    override fun subtypingRequiresOptIn(annotation: String, message: String?, level: Level) {
        // Duplicates are checked only within this map, so one name may also appear in
        // extraMarkerAnnotations.
        require(annotation !in extraSubtypingMarkerAnnotations) { "The annotation '$annotation' has already been registered" }
        require(message == null || ';' !in message) { "The message may not contain ';'." }

        extraSubtypingMarkerAnnotations[annotation] = MarkerAnnotation(annotation, message, level)
    }

}
