/*
 * Shows the current session's title, or a fixed label when current() is null, wrapped as a
 * @Composable () -> Unit slot object.
 */
package com.elsania.android.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun TopBarTitleImpl(current: () -> ChatRepo.Session?) {
    val title = current()?.title ?: "AI 对话"
    Text(title)
}

internal class TopBarTitle(private val current: () -> ChatRepo.Session?) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopBarTitleImpl(current)
    }
}
