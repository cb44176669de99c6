package com.cylavia.optin.tools.gradle

/**
 * The level of a (compiler) diagnostic.
 */
public enum class Level(internal val value: String) {

    /**
     * Generates a warning.
     */
    WARNING("WARNING"),

    /**
     * Generates a compiler error.
     */
    ERROR("ERROR")
}
