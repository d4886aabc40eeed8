/*
 * Binds a scope and config into a String callback that launches the provider-name write without
 * waiting.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal val SetChatProviderName: ((CoroutineScope, PetConfig) -> (String) -> Unit) = { s, cfg -> { v -> s.launch { cfg.setChatProviderName(v) } } }
