/*
 * Fills a lazy list with one bubble per message, showing a placeholder line only when there are
 * none. While streaming is true, only the last message is flagged as the streaming target.
 */
package com.elsania.android.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.State

internal class ChatMessageList(
  private val messages: List<ChatRepo.Message>,
  private val streaming: State<Boolean>,
) : (LazyListScope) -> Unit {
  /**
   * With three messages and streaming on, only the third, matched by reference, gets
   * isStreamingTarget true.
   */
  override fun invoke(lazyColumn: LazyListScope) {
    if (messages.isEmpty()) {
      lazyColumn.item { Text("Start a conversation") }
    }
    // Keys pair timestamp with position, so a streamed message keeps its key as it grows.
    lazyColumn.itemsIndexed(messages, key = { i, m -> m.ts to i }) { _, message ->
      MessageBubble(
        message = message,
        isStreamingTarget =
          streaming.value && message === messages.lastOrNull(),
      )
    }
  }
}
