package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** AI tab: stores the edited chat base URL. */
internal class ChatBaseUrlSetter(
    private val scope: CoroutineScope,
    private val cfg: PetConfig,
) : (String) -> Unit {
    /**
     * Launches the write on the given scope and returns at once, so the value is not yet stored
     * when invoke returns.
     */
    override fun invoke(value: String) {
        scope.launch { cfg.setChatBaseUrl(value) }
    }
}
