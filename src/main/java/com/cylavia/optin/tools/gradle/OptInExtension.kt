package com.cylavia.optin.tools.gradle

import org.gradle.api.provider.Property

/**
 * Configuration of the plugin's functionality.
 */
public interface OptInExtension {

    /**
     * The maven group of the target artifact.
     */
    public val artifactGroup: Property<String>

    /**
     * The version of the target artifact.
     */
    public val artifactVersion: Property<String>

}
