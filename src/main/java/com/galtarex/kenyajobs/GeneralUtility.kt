package com.galtarex.kenyajobs

import android.content.Context
import java.util.Locale

object GeneralUtility {
    /** The job API's base URL, from the string resource that points the app at its server. */
    fun getBaseUrl(context: Context): String {
        return context.getString(R.string.base_url)
    }

    /** The mCountry string with its first letter upper-cased, e.g. "kenya" gives "Kenya". */
    fun getCountryNameCapitalized(context: Context): String {
        return context.getString(R.string.mCountry).replaceFirstChar { it.titlecase(Locale.getDefault()) }
    }
}
