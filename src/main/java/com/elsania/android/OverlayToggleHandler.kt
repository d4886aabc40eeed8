/*
 * Handles the pet-overlay switch. Turning it on starts the overlay service when drawing over other
 * apps is allowed, or otherwise opens the permission screen through the launcher. Turning it off
 * stops every overlay instance.
 */
package com.elsania.android

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.elsania.android.pet.PetOverlayService
import kotlinx.coroutines.launch

class OverlayToggleHandler(
    private val ctx: android.content.Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val overlayLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Intent, androidx.activity.result.ActivityResult>,
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        if (v) {
            // The permission is checked on each call. When it is missing, only the permission
            // screen opens and the service is not started here.
            if (!Settings.canDrawOverlays(ctx)) {
                // 没权限：引导去授权
                scope.launch {
                    overlayLauncher.launch(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:com.elsania.android"),
                        ),
                    )
                }
            } else {
                PetOverlayService.ensureRunning(ctx)
            }
        } else {
            PetOverlayService.stopAll(ctx)
        }
    }
}
