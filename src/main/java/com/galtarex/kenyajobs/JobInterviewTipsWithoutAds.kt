package com.galtarex.kenyajobs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button

/** Job interview tips, and a button that opens the tips to write a CV. */
open class JobInterviewTipsWithoutAds : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.job_interview_tips)
        findViewById<Button>(R.id.cvTipsButton).setOnClickListener {
            startActivity(Intent(this, TipsToWriteCv::class.java))
        }
    }
}
