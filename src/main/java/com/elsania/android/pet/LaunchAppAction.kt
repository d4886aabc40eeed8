/*
 * Suspendable action that asks the menu context's PackageManager for the launch intent of pkg and
 * starts that activity.
 */
package com.elsania.android.pet

import android.content.pm.PackageManager
import androidx.compose.foundation.layout.ColumnScope

internal class LaunchAppAction(
    private val menu: PetMenu,
    private val pkg: String,
    private val column: ColumnScope,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val pm: PackageManager = menu.ctx.packageManager
        val intent = pm.getLaunchIntentForPackage(pkg)
        // A null intent means pkg has no launchable entry, and then nothing happens.
        if (intent != null) {
            // Any exception from startActivity is caught and dropped, so a failed launch does not
            // propagate.
            runCatching { menu.ctx.startActivity(intent) }
        }
    }
}
