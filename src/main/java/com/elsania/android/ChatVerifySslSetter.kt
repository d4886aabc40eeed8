package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** AI tab: the switch skips SSL verification, so the stored flag is its inverse. */
internal class ChatVerifySslSetter(
    private val scope: CoroutineScope,
    private val cfg: PetConfig,
) : (Boolean) -> Unit {
    /**
     * The value passed in is the skip switch, so true stores verifySsl as false and false stores
     * it as true.
     */
    override fun invoke(value: Boolean) {
        scope.launch { cfg.setChatVerifySsl(!value) }
    }
}
