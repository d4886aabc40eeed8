/*
 * Sends the input text, then clears it; in the reverse order an empty string would be sent.
 */
package com.elsania.android.chat

import androidx.compose.runtime.MutableState

internal class ChatSendAction(private val vm: ChatViewModel, private val input: MutableState<String>) : () -> Unit {
  override fun invoke() {
    vm.send(input.value)
    input.value = ""
  }
}
