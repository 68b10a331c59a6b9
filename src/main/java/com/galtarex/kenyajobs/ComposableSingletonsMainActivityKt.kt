package com.galtarex.kenyajobs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtarex.kenyajobs.ui.theme.KenyaJobsTheme

/**
 * A singleton object that holds cached composable functions.
 * Caching composables can improve performance by avoiding unnecessary recompositions.
 */
internal object ComposableSingletonsMainActivityKt {
    // Lambda to hold the HomeScreen composable content.
    val homeScreenContent: @Composable () -> Unit = {
        HomeScreen()
    }

    // Lambda to hold the Surface composable, which wraps the HomeScreen content.
    val surfaceContent: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = homeScreenContent
        )
    }

    // Lambda to hold the KenyaJobsTheme composable, which wraps the Surface.
    val themedContent: @Composable () -> Unit = {
        KenyaJobsTheme(content = surfaceContent)
    }

    // Lambda to add an app logo image to a LazyColumn.
    val appLogoItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
        Image(
            painter = painterResource(id = R.drawable.kenyajobs_05), // Your main app logo
            contentDescription = "App Logo",
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(16.dp))
        )
    }

    // Lambda to add a header text item to a LazyColumn.
    val portalTitleItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            // Use stringResource with formatting arguments to dynamically inject the country name.
            text = stringResource(id = R.string.country_portal, stringResource(id = R.string.mCountry)),
            fontSize = 22.sp,
            style = MaterialTheme.typography.headlineMedium
        )
    }

    // Lambda to add a "from" text and a spacer to a LazyColumn.
    val fromTextItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(32.dp))
        Text(
            text = "from",
            fontSize = 12.sp,
            style = MaterialTheme.typography.bodySmall)
    }

    // Lambda to add the company logo image to a LazyColumn.
    val companyLogoItem: @Composable LazyItemScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.bj_data_tech_solution_logo), // Your company logo
            contentDescription = "Company Logo",
            modifier = Modifier
                .size(90.dp)
                .clip(RoundedCornerShape(12.dp))
        )
        Spacer(modifier = Modifier.height(32.dp)) // Spacer at the end
    }
}
