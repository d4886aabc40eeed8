/*
 * Click callback that takes an engine name, wraps it in a SwitchEngineAction and passes that,
 * along with the given scope, to PetMenu.runMenuRoot.
 */
package com.elsania.android.pet

import kotlinx.coroutines.CoroutineScope

internal class SwitchEngineClick(private val menu: PetMenu, private val scope: CoroutineScope) :
    (String) -> Unit {
    override fun invoke(name: String) {
        PetMenu.runMenuRoot(scope, menu, SwitchEngineAction(menu, name))
    }
}
