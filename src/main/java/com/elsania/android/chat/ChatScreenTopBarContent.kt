/*
 * Renders the chat top app bar: a title taken from the current session, a drawer navigation
 * button, and one icon action that calls into the view model. Its container colour depends on the
 * blur flag.
 */
package com.elsania.android.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Compress
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

internal class ChatScreenTopBarContent(
  private val blur: Boolean,
  private val current: State<ChatRepo.Session?>,
  private val scope: CoroutineScope,
  private val drawerState: DrawerState,
  private val vm: ChatViewModel,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // A blurred backdrop shows through a transparent bar.
    val containerColor = if (blur) Color.Transparent else MaterialTheme.colorScheme.surface
    // The title gets a lambda rather than the session, so current.value is read only when
    // TopBarTitle invokes it.
    TopAppBar(
      title = { TopBarTitle { current.value }() },
      navigationIcon = { NavigationIconButton(scope, drawerState)() },
      actions = {
        IconButton(onClick = ChatScreenMenuAction(vm)) {
          // A new ChatScreenMenuAction wrapping vm is built on each composition and used as the
          // click handler.
          Icon(Icons.Filled.Compress, contentDescription = "Compact")
        }
      },
      colors =
        TopAppBarDefaults.topAppBarColors(
          containerColor = containerColor,
        ),
    )
  }
}
