/*
 * Builds and shows an AlertDialog with the flag icon and a custom window background. Each button
 * first runs its optional callback, if one is given, and then dismisses the dialog. A null
 * callback only closes the dialog.
 */
package com.galtarex.kenyajobs

import android.content.Context
import androidx.appcompat.app.AlertDialog

object DialogUtility {
    fun showAlertDialog(
        context: Context,
        title: String,
        message: String,
        positiveButtonText: String = "OK",
        negativeButtonText: String? = null,
        onPositiveAction: (() -> Unit)? = null,
        onNegativeAction: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title).setMessage(message)
        builder.setIcon(R.drawable.country_flag)

        // Set positive button click listener
        builder.setPositiveButton(positiveButtonText) { dialog, _ ->
            onPositiveAction?.invoke()
            dialog.dismiss()
        }

        // Set negative button click listener if negativeButtonText is provided
        if (negativeButtonText != null) {
            // The negative button is added only when negativeButtonText is non-null, so
            // onNegativeAction is never called without it.
            builder.setNegativeButton(negativeButtonText) { dialog, _ ->
                onNegativeAction?.invoke()
                dialog.dismiss()
            }
        }

        val dialog = builder.create()
        dialog.show()
        // The background is set after show(), and a null window keeps the default background.
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
    }

    /**
     * Shows the same dialog as showAlertDialog with negativeButtonText left null, so it has a
     * positive button only.
     */
    fun showAlertDialogOkayOnly(
        context: Context,
        title: String,
        message: String,
        positiveButtonText: String = "OK",
        onPositiveAction: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title).setMessage(message)
        builder.setIcon(R.drawable.country_flag)

        // Set positive button click listener
        builder.setPositiveButton(positiveButtonText) { dialog, _ ->
            onPositiveAction?.invoke()
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
    }
}
