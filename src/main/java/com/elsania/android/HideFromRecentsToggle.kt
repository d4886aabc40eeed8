/*
 * Handles the hide-from-recents switch by saving the choice to PetConfig in the background and
 * passing it at once to MainActivity.applyRecentsAlias.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.launch

class HideFromRecentsToggle(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val ctx: android.content.Context,
    private val cfg: PetConfig,
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        scope.launch {
            cfg.setHideFromRecents(v)
        }
        MainActivity.applyRecentsAlias(ctx, v)
    }
}
