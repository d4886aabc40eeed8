/*
 * Draws one chat message as a rounded bubble. The role decides alignment and colour, and the
 * message being streamed shows a cursor mark.
 */
package com.elsania.android.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The user's messages on the right, the assistant's on the left; a cursor mark while it streams. */
@Composable
internal fun MessageBubble(message: ChatRepo.Message, isStreamingTarget: Boolean) {
    // Any role other than "user" is drawn as the assistant's.
    val mine = message.role == "user"
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
    ) {
        Surface(
            color = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
            shape = RoundedCornerShape(12.dp),
        ) {
            // The mark is added only for display and is never stored in the message.
            Text(message.content + if (isStreamingTarget) "▍" else "", Modifier.padding(10.dp))
        }
    }
}
