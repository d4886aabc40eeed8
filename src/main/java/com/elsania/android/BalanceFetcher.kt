package com.elsania.android

import androidx.compose.runtime.State
import com.elsania.android.pet.Balance

/** AI tab: queries the account balance with the current connection settings. */
internal class BalanceFetcher(
    private val baseUrl: State<String>,
    private val apiKey: State<String>,
    private val verifySsl: State<Boolean>,
) {
    /**
     * Reads all three states at call time, so it uses the latest edits without being rebuilt.
     */
    fun fetch(): Result<String> =
        Balance.fetch(baseUrl.value, apiKey.value, verifySsl.value)
}
