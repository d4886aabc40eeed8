/*
 * Forwards the chat path to the config as a suspend call, so callers need a coroutine.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig

internal val SetChatPath: (suspend (PetConfig, String) -> Unit) = { cfg: PetConfig, v: String -> cfg.setChatPath(v) }
