package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** AI tab: stores the edited chat model name. */
internal class ChatModelSetter(
    private val scope: CoroutineScope,
    private val cfg: PetConfig,
) : (String) -> Unit {
    /**
     * Each call launches its own write, so rapid edits may finish out of order.
     */
    override fun invoke(value: String) {
        scope.launch { cfg.setChatModel(value) }
    }
}
