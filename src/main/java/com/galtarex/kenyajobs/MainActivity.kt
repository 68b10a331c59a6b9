/*
 * Builds the launch activity and the Compose home screen of the jobs app. onCreate first draws a
 * centred column of four prebuilt items, then hands a callback to
 * MyApplication.showAppOpenAdIfAvailable that swaps the whole content for themedContent.
 * HomeScreen stacks a header, three JobActionButton entries, a motivational card and a footer in
 * one scrolling column. Each button writes a fixed set of screen flags to the "MyPrefs"
 * SharedPreferences and then starts either the ad or the ad-free variant of its target activity,
 * as ContentTypeToShow.isOkayToShowAdsContent decides at click time.
 */
package com.galtarex.kenyajobs

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtarex.kenyajobs.ui.theme.KenyaJobsTheme

/**
 * The launcher. It shows the splash until the app-open ad offer completes, then the home screen.
 */
class MainActivity : ComponentActivity() {
    /**
     * The first setContent runs right away, so the centred items are on screen while the app-open
     * ad step runs; the second setContent only happens when MyApplication calls the callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            KenyaJobsTheme {
                // Arrangement.Center with fillMaxSize groups the four items in the vertical middle
                // of the screen, not at the top.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    item(content = ComposableSingletonsMainActivityKt.appLogoItem)
                    item(content = ComposableSingletonsMainActivityKt.portalTitleItem)
                    item(content = ComposableSingletonsMainActivityKt.fromTextItem)
                    item(content = ComposableSingletonsMainActivityKt.companyLogoItem)
                }
            }
        }
        (application as MyApplication).showAppOpenAdIfAvailable {
            // Calling setContent again replaces the first composition entirely rather than adding
            // to it, so the centred items disappear once this runs; if the callback is never
            // invoked, they stay.
            setContent(content = ComposableSingletonsMainActivityKt.themedContent)
        }
    }
}

@Composable
fun HomeScreen() {
    // Read here during composition because the click lambdas below run outside composition and
    // cannot read LocalContext themselves.
    val context = LocalContext.current
    KenyaJobsTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // Vertical gaps add up. Before the header come 16dp padding, the 16dp spacer item and
            // 20dp spacing, which makes 52dp.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Spacer at the top
                item { Spacer(modifier = Modifier.height(16.dp)) }

                // Header Section
                item {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // weight(1f) gives the title all width left after the 64dp logo, so a long
                        // title wraps instead of pushing the logo off the row.
                        Text(
                            text = "Job Opportunities",
                            fontSize = 28.sp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary,
                            textAlign = TextAlign.Start,
                            modifier = Modifier.weight(1f)
                        )
                        Image(
                            painter = painterResource(id = R.drawable.hire_me_logo5),
                            contentDescription = "App Logo",
                            modifier = Modifier.size(64.dp)
                        )
                    }
                }

                // Action Buttons Section
                item {
                    JobActionButton("View Current Jobs") {
                        // All three buttons write the same four keys: mainActivity_open as 2,
                        // their own screen key as 1 and the other two as 0, so exactly one screen
                        // key is 1 after any click. apply() updates the in-memory values at once
                        // and writes to disk in the background, so the activity started below
                        // already sees them.
                        context.getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().apply {
                            putInt("mainActivity_open", 2)
                            putInt("currentJobList_open", 1)
                            putInt("searchJobs_open", 0)
                            putInt("jobInterviewTips_open", 0)
                            apply()
                        }
                        // The check runs on every click, not once at composition, so a change in
                        // its result picks the other activity variant the next time the button is
                        // pressed.
                        val intent = if (ContentTypeToShow.isOkayToShowAdsContent(context)) {
                            Intent(context, CurrentJobsList::class.java)
                        } else {
                            Intent(context, CurrentJobsListWithoutAds::class.java)
                        }
                        context.startActivity(intent)
                    }
                }

                item {
                    // Same pattern as the current-jobs button, with searchJobs_open set to 1 and
                    // the SearchJobs pair of activities.
                    JobActionButton("Search Jobs") {
                        context.getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().apply {
                            putInt("mainActivity_open", 2)
                            putInt("currentJobList_open", 0)
                            putInt("searchJobs_open", 1)
                            putInt("jobInterviewTips_open", 0)
                            apply()
                        }
                        val intent = if (ContentTypeToShow.isOkayToShowAdsContent(context)) {
                            Intent(context, SearchJobs::class.java)
                        } else {
                            Intent(context, SearchJobsWithoutAds::class.java)
                        }
                        context.startActivity(intent)
                    }
                }

                item {
                    // This label comes from a string resource, unlike the two literal labels
                    // above. The flag pattern is the same, with jobInterviewTips_open set to 1.
                    JobActionButton(stringResource(R.string.job_interview_tips)) {
                        context.getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().apply {
                            putInt("mainActivity_open", 2)
                            putInt("currentJobList_open", 0)
                            putInt("searchJobs_open", 0)
                            putInt("jobInterviewTips_open", 1)
                            apply()
                        }
                        val intent = if (ContentTypeToShow.isOkayToShowAdsContent(context)) {
                            Intent(context, JobInterviewTips::class.java)
                        } else {
                            Intent(context, JobInterviewTipsWithoutAds::class.java)
                        }
                        context.startActivity(intent)
                    }
                }


                // Motivational Section
                item {
                    // A rounded full-width card whose surfaceVariant colour sets it apart from the
                    // background, so the centred text reads as a separate block.
                    Surface(
                        shape = RoundedCornerShape(16.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "‚ÄúTake me where there is room to grow!‚Äù \n\n" +
                                        "Explore diverse job listings from top companies across Kenya.",
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(16.dp))
                            // The adaptive banner is composed only when BuildConfig.DEBUG is true.
                            // In other builds the card ends with the 16dp spacer.
                            if (BuildConfig.DEBUG) {
                                AdmobAdaptiveBanner()
                            }
                        }
                    }
                }

                // Footer Section
                item {
                    // The 24dp top padding adds to the list's 20dp spacing, giving 44dp above the
                    // footer text and 16dp below it.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp, bottom = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "¬© 2025 Example Ltd. All rights reserved.",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Light,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}

/**
 * The fixed 229×64dp size makes all three buttons the same size whatever the label length. Long
 * labels wrap inside the button rather than widening it. clip with 12dp corners cuts what is drawn
 * to that rounded outline. The label uses onPrimary so it stays readable on the button's
 * primary-coloured fill.
 */
@Composable
fun JobActionButton(text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .width(229.dp)
            .height(64.dp)
            .clip(RoundedCornerShape(12.dp))
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 16.sp
        )
    }
}
