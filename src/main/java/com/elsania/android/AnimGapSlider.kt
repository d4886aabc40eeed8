/*
 * Gives a slider callback, remembered per cfg and scope, that widens each Float to Double and
 * saves it with cfg.setAnimGap in a new coroutine on scope.
 */
package com.elsania.android

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AnimGapSlider(scope: CoroutineScope, cfg: PetConfig): (Float) -> Unit =
    remember(cfg, scope) {
        { value: Float -> scope.launch { cfg.setAnimGap(value.toDouble()) } }
    }
