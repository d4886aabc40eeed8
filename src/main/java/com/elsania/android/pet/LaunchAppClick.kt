/*
 * Click callback that takes a package name, wraps it in a LaunchAppAction and passes that, along
 * with the given scope, to PetMenu.runMenuRoot.
 */
package com.elsania.android.pet

import androidx.compose.foundation.layout.ColumnScope
import kotlinx.coroutines.CoroutineScope

/** Launches the tapped app package. */
internal class LaunchAppClick(
    private val menu: PetMenu,
    private val column: ColumnScope,
    private val scope: CoroutineScope,
) : (String) -> Unit {
    override fun invoke(pkg: String) {
        PetMenu.runMenuRoot(scope, menu, LaunchAppAction(menu, pkg, column))
    }
}
