/*
 * Writes each edited text into the shared input state, replacing its previous value.
 */
package com.elsania.android.chat

import androidx.compose.runtime.MutableState

internal class ChatInputChanged(private val input: MutableState<String>) : (String) -> Unit {
  override fun invoke(text: String) {
    input.value = text
  }
}
