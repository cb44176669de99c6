/*
 * Tests the plugin end to end by writing a build script into a temporary directory and configuring
 * it through the stubs' gradle and report functions. Each test compares every Kotlin compile
 * task's opt-in classpath entries and options, printed as a map string. The last test instead
 * checks the source set extension's rules directly, on an anonymous subclass.
 */
package com.cylavia.optin.tools.gradle

import com.cylavia.optin.tools.gradle.internal.OptInSourceSetExtensionInternal
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import stubs.gradle
import stubs.report
import java.io.File

internal class OptInPluginTest {

    @TempDir
    lateinit var dir: File

    private val plugin = "com.cylavia.optin:optin-compiler-plugin:0.1.1"

    // Applies this plugin before the Kotlin JVM plugin, then [script].
    private fun build(script: String): String {
        File(dir, "build.gradle").writeText("apply plugin: 'com.cylavia.optin'\napply plugin: 'org.jetbrains.kotlin.jvm'\n$script")
        // Keeps only lines that contain optin and strips the compiler plugin id, so options read
        // as key=value while classpath coordinates stay whole.
        return report(gradle(dir)).mapValues { (_, lines) -> lines.filter { "optin" in it }.map { it.removePrefix("com.cylavia.optin: ") } }.toString()
    }

    @Test
    fun `names the compiler plugin artifact, moved by the project extension`() {
        assertEquals("{compileKotlin=[$plugin], compileTestKotlin=[$plugin]}", build(""))
        assertEquals("{compileKotlin=[a:optin-compiler-plugin:2], compileTestKotlin=[a:optin-compiler-plugin:2]}",
            build("optIn { artifactGroup = 'a'; artifactVersion = '2' }"))
    }

    @Test
    fun `opts each compilation into its own source set's annotations`() = assertEquals(
        "{compileKotlin=[$plugin, optIn=a.A, optIn=b.B], compileTestKotlin=[$plugin, optIn=c.C]}",
        build("sourceSets.main.optIn { optIn 'a.A'; optIn 'b.B' }\nsourceSets.test.optIn { optIn 'c.C' }"))

    @Test
    fun `hands on marker and subtyping marker annotations`() = assertEquals(
        "{compileKotlin=[$plugin, requiresOptIn=a.A;;ERROR], compileTestKotlin=[$plugin, subtypingRequiresOptIn=a.A;A;WARNING]}",
        build("sourceSets.main.optIn { requiresOptIn 'a.A', null, 'ERROR' }\nsourceSets.test.optIn { subtypingRequiresOptIn 'a.A', 'A', 'WARNING' }"))

    @Test
    fun `refuses a repeated name and a message with a semicolon, not a name of both kinds`() = with(object : OptInSourceSetExtensionInternal() {}) {
        // One name registered under all three kinds is accepted. Only repeating a kind throws, or
        // a message with a semicolon, which would split the option's fields.
        optIn("a.A"); requiresOptIn("a.A"); subtypingRequiresOptIn("a.A")
        listOf({ optIn("a.A") }, { requiresOptIn("a.A") }, { subtypingRequiresOptIn("a.A") }, { requiresOptIn("b.B", ";") },
            { subtypingRequiresOptIn("b.B", ";") }).forEach { assertThrows<IllegalArgumentException>(it) }
    }
}
