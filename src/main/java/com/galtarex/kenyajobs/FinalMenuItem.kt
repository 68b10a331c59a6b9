/*
 * Immutable holder for one job listing's fields, which @JvmField exposes as plain fields for
 * direct access from Java.
 */
package com.galtarex.kenyajobs

class FinalMenuItem(
    @JvmField val job_name: String,
    @JvmField val job_id: Int,
    @JvmField val job_agency: String,
    @JvmField val job_location: String,
    @JvmField val job_short_description: String,
    @JvmField val job_type: String,
    @JvmField val job_salary: String,
    @JvmField val job_open_close: String,
    @JvmField val job_via_web: String,
)
