/*
 * Gives a Boolean toggle callback that runs the block from behaviorToggleBlock(cfg) inside a
 * coroutine launched on scope for each change.
 */
package com.elsania.android

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun BehaviorTabLaunchToggle(scope: CoroutineScope, cfg: PetConfig): (Boolean) -> Unit {
    // The block is only rebuilt when cfg or scope changes, and the outer callback below is keyed
    // on it.
    val onToggle = remember(cfg, scope) { behaviorToggleBlock(cfg) }
    return remember(onToggle) { { on: Boolean -> scope.launch { onToggle(on) } } }
}
