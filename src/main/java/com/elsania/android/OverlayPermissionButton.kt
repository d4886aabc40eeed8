/*
 * Draws a text button that opens the system screen for the draw-over-other-apps permission for
 * this package. It goes through the supplied launcher so the caller receives the activity result.
 */
package com.elsania.android

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class OverlayPermissionButton(
    private val overlayLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Intent, androidx.activity.result.ActivityResult>,
    private val overlayGranted: androidx.compose.runtime.State<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The label is read from overlayGranted, so it recomposes and switches between the two
        // texts whenever that state changes.
        TextButton(
            onClick = {
                overlayLauncher.launch(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:com.elsania.android"),
                    ),
                )
            },
        ) { Text(if (overlayGranted.value) "重新申请" else "去授权") }
    }
}
