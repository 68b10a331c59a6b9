package com.galtarex.kenyajobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

/**
 * The app's start as its users see it: MainActivity launched under Robolectric, the host that
 * stands in for a device, through the manifest (which creates MyApplication), and what the home
 * screen shows printed. Not a test: `mvn test-compile exec:exec@start` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        composeRule.waitForIdle()
        println("The home screen shows:")
        for (node in composeRule.onAllNodes(SemanticsMatcher("anything") { true }).fetchSemanticsNodes()) {
            val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            val image = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
            when {
                text != null && SemanticsActions.OnClick in node.config -> println("  [button] $text")
                text != null -> println("  $text")
                image != null -> println("  [image] $image")
            }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
