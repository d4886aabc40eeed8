/*
 * Gives a suspend block, remembered per launcher, that opens the system settings page for the
 * draw-over-other-apps permission through overlayLauncher.
 */
package com.elsania.android

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun OverlayPermissionRequest(
    overlayLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
): suspend CoroutineScope.() -> Unit =
    remember(overlayLauncher) {
        {
            // launch returns at once, so the user's choice reaches only the result callback
            // overlayLauncher was registered with; the package URI is a fixed string.
            overlayLauncher.launch(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:com.elsania.android"),
                ),
            )
        }
    }
