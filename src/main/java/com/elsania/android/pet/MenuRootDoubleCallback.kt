/*
 * Wraps menu-root handling as a function object that takes a Double.
 */
package com.elsania.android.pet

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope

internal class MenuRootDoubleCallback(
    private val cfg: PetConfig,
    private val scope: CoroutineScope,
    private val menu: PetMenu,
) : (Double) -> Unit {
    override fun invoke(value: Double) {
        // The value goes through menuRootPick with cfg first, and its result is passed to
        // menuRootRun.
        PetMenu.menuRootRun(scope, menu, menuRootPick(cfg, value))
    }
}
