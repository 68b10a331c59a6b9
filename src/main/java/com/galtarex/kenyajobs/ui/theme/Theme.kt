/*
 * Applies MaterialTheme with a light scheme that overrides primary, onPrimary, surfaceVariant and
 * onSurfaceVariant; every other color role keeps lightColorScheme's default.
 */
package com.galtarex.kenyajobs.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val KenyaJobsColors = lightColorScheme(
    primary = Color(0xFF1B5E20),
    onPrimary = Color.White,
    surfaceVariant = Color(0xFFE8F5E9),
    onSurfaceVariant = Color(0xFF263238)
)

@Composable
fun KenyaJobsTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = KenyaJobsColors, content = content)
}
