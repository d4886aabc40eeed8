/*
 * Passes each Double it receives to cfg.setScale unchanged, wrapped in PetMenu.menuRootRun with
 * the given scope and menu.
 */
package com.elsania.android.pet

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope

internal class ScaleChangeHandler(
    private val cfg: PetConfig,
    private val scope: CoroutineScope,
    private val menu: PetMenu,
) : (Double) -> Unit {
    override fun invoke(d: Double) {
        PetMenu.menuRootRun(scope, menu) { cfg.setScale(d) }
    }
}
