/*
 * Handles the battery-optimization switch. The choice is saved to PetConfig in a coroutine.
 * Turning it on also opens the system prompt asking to exempt this package, while turning it off
 * only saves.
 */
package com.elsania.android

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.ColumnScope
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.launch

class BatteryOptToggle(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val thisColumn: ColumnScope,
    private val cfg: PetConfig,
    private val ctx: android.content.Context,
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        scope.launch {
            cfg.setBatteryOpt(v)
        }
        if (v) {
            // Any exception from startActivity is swallowed, so the stored value stays true even
            // when the prompt never appears.
            runCatching {
                ctx.startActivity(
                    Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:com.elsania.android"),
                    ),
                )
            }
        }
    }
}
