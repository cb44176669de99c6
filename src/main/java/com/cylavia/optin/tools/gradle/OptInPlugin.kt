/*
 * Turns each source set's opt-in settings into options for the Kotlin compiler plugin. apply adds
 * a project-level optIn extension that holds the compiler plugin's artifact coordinates. Once the
 * Java base plugin is present, it also adds a separate optIn extension to every source set. The
 * Kotlin Gradle plugin then calls isApplicable for each compilation, and applyToCompilation lazily
 * reads the source set of the same name. getPluginArtifact reads the project extension, so apply
 * must have run first.
 */
package com.cylavia.optin.tools.gradle

import com.cylavia.optin.tools.gradle.internal.BuildConfig
import com.cylavia.optin.tools.gradle.internal.OptInExtensionInternal
import com.cylavia.optin.tools.gradle.internal.OptInSourceSetExtensionInternal
import com.cylavia.optin.tools.gradle.internal.applyTo
import org.gradle.api.Project
import org.gradle.api.plugins.JavaBasePlugin
import org.gradle.api.tasks.SourceSetContainer
import org.jetbrains.kotlin.gradle.plugin.KotlinCompilation
import org.jetbrains.kotlin.gradle.plugin.KotlinCompilerPluginSupportPlugin
import org.jetbrains.kotlin.gradle.plugin.SubpluginArtifact
import org.jetbrains.kotlin.gradle.plugin.SubpluginOption

/**
 * Hands each source set's `optIn` settings to the Kotlin compilation of that source set.
 */
public class OptInPlugin : KotlinCompilerPluginSupportPlugin {

    /**
     * Set only in apply, so getPluginArtifact throws an uninitialized-property error if it is
     * called earlier.
     */
    private lateinit var extension: OptInExtension

    override fun apply(target: Project) {
        extension = target.extensions.create(OptInExtension::class.java, "optIn", OptInExtensionInternal::class.java)
        extension.applyTo {
            artifactGroup.convention(BuildConfig.BUILD_GROUP)
            artifactVersion.convention(BuildConfig.BUILD_VERSION)
        }
        // withType also fires for a Java base plugin applied later, so this plugin may come before
        // the Kotlin JVM plugin, and all also covers source sets added afterwards.
        target.plugins.withType(JavaBasePlugin::class.java) {
            target.sourceSets.all {
                it.extensions.create(OptInSourceSetExtension::class.java, "optIn", OptInSourceSetExtensionInternal::class.java)
            }
        }
    }

    override fun isApplicable(kotlinCompilation: KotlinCompilation<*>): Boolean =
        kotlinCompilation.project.sourceSets.findByName(kotlinCompilation.name) != null

    /**
     * The provider delays reading until the options are requested, which is after the build script
     * has filled in the source set's optIn block.
     */
    override fun applyToCompilation(kotlinCompilation: KotlinCompilation<*>) = kotlinCompilation.project.provider {
        buildList {
            kotlinCompilation.project.sourceSets.getByName(kotlinCompilation.name).optIn {
                it as OptInSourceSetExtensionInternal
                it.globalOptIns.mapTo(this) { name -> SubpluginOption("optIn", name) }
                it.extraMarkerAnnotations.values.mapTo(this) { marker -> marker.option("requiresOptIn") }
                it.extraSubtypingMarkerAnnotations.values.mapTo(this) { marker -> marker.option("subtypingRequiresOptIn") }
            }
        }
    }

    override fun getCompilerPluginId(): String = "com.cylavia.optin"

    override fun getPluginArtifact(): SubpluginArtifact =
        SubpluginArtifact(extension.artifactGroup.get(), "optin-compiler-plugin", extension.artifactVersion.get())

    private val Project.sourceSets: SourceSetContainer
        get() = extensions.getByType(SourceSetContainer::class.java)

    /**
     * Joins three fields with semicolons, and a null message leaves the middle field empty: a.A
     * with no message at ERROR becomes a.A;;ERROR.
     */
    private fun OptInSourceSetExtensionInternal.MarkerAnnotation.option(key: String) =
        SubpluginOption(key, "$name;${message.orEmpty()};${level.value}")
}
