// Stand-in for the `gradle` command, which can't be had here: configures DIR/build.gradle with Gradle's ProjectBuilder
// and prints each Kotlin compile task's compiler plugin classpath and options (`id: key=value`).
package stubs

import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder
import org.jetbrains.kotlin.gradle.dsl.KotlinJvmProjectExtension
import org.jetbrains.kotlin.gradle.tasks.BaseKotlinCompile
import java.io.File
import kotlin.system.exitProcess

fun gradle(dir: File): Project {
    val project = ProjectBuilder.builder().withProjectDir(dir).build()
    project.apply(mapOf("from" to "build.gradle"))
    (project as ProjectInternal).projectEvaluationBroadcaster.afterEvaluate(project, project.state)
    return project
}

fun report(project: Project): Map<String, List<String>> =
    project.extensions.getByType(KotlinJvmProjectExtension::class.java).target.compilations.associate { compilation ->
        val task = project.tasks.getByName(compilation.compileKotlinTaskName) as BaseKotlinCompile
        val classpath = "kotlinCompilerPluginClasspath" + compilation.name.replaceFirstChar(Char::uppercase)
        task.name to project.configurations.getByName(classpath).allDependencies.map { "${it.group}:${it.name}:${it.version}" } +
            task.pluginOptions.get().flatMap { it.allOptions().flatMap { (id, options) -> options.map { "$id: ${it.key}=${it.value}" } } }
    }

// Gradle leaves threads running that would keep the JVM alive, so it exits itself.
fun main(args: Array<String>) {
    Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); exitProcess(1) }
    report(gradle(File(args[0]))).forEach { (task, lines) -> println(task + lines.joinToString("") { "\n  $it" }) }
    exitProcess(0)
}
