/*
 * Handles the start-at-boot switch. The choice is saved to PetConfig in a background coroutine,
 * and the BootReceiver component is enabled or disabled right away so the system delivers or skips
 * its broadcasts.
 */
package com.elsania.android

import android.content.ComponentName
import android.content.pm.PackageManager
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.launch

class AutoStartToggle(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val ctx: android.content.Context,
    private val cfg: PetConfig,
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        scope.launch {
            cfg.setAutoStart(v)
        }
        // This runs without waiting for the launched save. DONT_KILL_APP keeps the process alive
        // when the component state changes.
        ctx.packageManager.setComponentEnabledSetting(
            ComponentName(ctx, "com.elsania.android.pet.BootReceiver"),
            if (v) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
        )
    }
}
