/*
 * Lists chat sessions inside a drawer column, where each row either selects its session and closes
 * the drawer or deletes it, and the current session's title is drawn in the primary color. The
 * class packages this column-scoped composable as a @Composable (ColumnScope) -> Unit object. It
 * keeps the view model, drawer state, scope and the two lookup lambdas as fields and forwards them
 * on each invocation.
 */
package com.elsania.android.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * sessions and current are lambdas, so both are read when this body runs rather than when the
 * wrapper object is built.
 */
@Composable
fun ColumnScope.SessionDrawerContentImpl(
    sessions: () -> List<ChatRepo.Session>,
    vm: ChatViewModel,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    current: () -> ChatRepo.Session?,
) {
    Text("会话", modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium)
    // Adds one row per session in list order, so an empty list leaves only the heading.
    sessions().forEach { s ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // selectSession runs first, then the suspending close() is launched in the scope.
            // weight(1f) gives the title button all the row width that the delete icon does not
            // use.
            TextButton(
                onClick = {
                    vm.selectSession(s.id)
                    coroutineScope.launch { drawerState.close() }
                },
                modifier = Modifier.weight(1f)
            ) {
                // The currently selected session is highlighted in the primary color
                Text(
                    s.title,
                    color = if (s.id == current()?.id)
                        MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // Deletion goes straight to the view model, and the drawer stays open because no close
            // is launched here.
            IconButton(onClick = { vm.deleteSession(s.id) }) { Icon(Icons.Default.Delete, "删除") }
        }
    }
}

internal class SessionDrawerContent(
    private val sessions: () -> List<ChatRepo.Session>,
    private val vm: ChatViewModel,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val current: () -> ChatRepo.Session?,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The receiver comes in as a plain parameter, so with(columnScope) restores the ColumnScope
        // that SessionDrawerContentImpl extends.
        with(columnScope) {
            SessionDrawerContentImpl(
                sessions = sessions,
                vm = vm,
                coroutineScope = coroutineScope,
                drawerState = drawerState,
                current = current,
            )
        }
    }
}
