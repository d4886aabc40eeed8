package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** AI tab: stores the edited chat API key. */
internal class ChatApiKeySetter(
    private val scope: CoroutineScope,
    private val cfg: PetConfig,
) : (String) -> Unit {
    /**
     * The key is stored as typed, with no trimming or empty check here.
     */
    override fun invoke(value: String) {
        scope.launch { cfg.setChatApiKey(value) }
    }
}
