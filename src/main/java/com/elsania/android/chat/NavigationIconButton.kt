/*
 * Shows a menu icon button that opens a navigation drawer, and the class wraps it as a @Composable
 * () -> Unit object holding the scope and drawer state it forwards.
 */
package com.elsania.android.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun NavigationIconButtonImpl(
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
) {
    // open() suspends while the drawer animates, so it is launched in the supplied scope instead
    // of being called directly from onClick.
    IconButton(onClick = { coroutineScope.launch { drawerState.open() } }) {
        Icon(Icons.Default.Menu, "会话")
    }
}

internal class NavigationIconButton(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        NavigationIconButtonImpl(
            coroutineScope = coroutineScope,
            drawerState = drawerState,
        )
    }
}
