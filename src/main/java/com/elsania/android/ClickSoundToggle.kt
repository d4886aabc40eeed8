/*
 * Gives a Boolean callback, remembered per cfg and scope, that saves each new state with
 * cfg.setClickSound in a coroutine on scope.
 */
package com.elsania.android

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ClickSoundToggle(scope: CoroutineScope, cfg: PetConfig): (Boolean) -> Unit =
    remember(cfg, scope) {
        { on: Boolean -> scope.launch { cfg.setClickSound(on) } }
    }
