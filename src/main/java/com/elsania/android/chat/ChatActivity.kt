/*
 * Hosts the chat screen for the activity-scoped ChatViewModel. A modal drawer lists sessions and
 * offers a new one. The scaffold's top bar reads the current session. A weighted message list sits
 * above an input row. The row's button changes between send and stop as vm.streaming changes, and
 * the typed text stays in a remembered state local to the screen.
 */
package com.elsania.android.chat

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.elsania.android.data.PetConfig
import com.elsania.android.util.AppLog

/** AI 对话页：左侧抽屉是会话列表，中间是消息，底部输入。 */
class ChatActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.init(this)
        // viewModel() scopes the model to this activity, so sessions and an active stream outlive
        // a rotation.
        setContent { MaterialTheme { ChatScreen(viewModel()) } }
    }
}

@Composable
private fun ChatScreen(vm: ChatViewModel) {
    val ctx = LocalContext.current
    // remember keeps one PetConfig and one flow across recompositions; blur is false until the
    // store emits.
    val blur = remember { PetConfig(ctx).bubbleBlur }.collectAsState(false)
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val input = remember { mutableStateOf("") }
    ModalNavigationDrawer(drawerState = drawerState, drawerContent = {
        ModalDrawerSheet {
            // Sessions and the current session are passed as lambdas, so the drawer reads them
            // when it draws, not when this line runs.
            SessionDrawerContent({ vm.sessions }, vm, scope, drawerState, { vm.current.value })(this)
            TextButton(onClick = NewSessionAction(vm), modifier = Modifier.padding(8.dp)) { Text("新会话") }
        }
    }) {
        // Blur is requested only when the setting is on and the device runs API level S or later.
        Scaffold(topBar = { ChatScreenTopBarContent(blur.value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S, vm.current, scope, drawerState, vm)() }) { pad ->
            Column(Modifier.padding(pad).fillMaxSize()) {
                // weight(1f) gives the list every pixel the input row does not use.
                LazyColumn(Modifier.weight(1f).fillMaxSize()) { ChatMessageList(vm.messages, vm.streaming)(this) }
                Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(input.value, ChatInputChanged(input), Modifier.weight(1f), placeholder = { Text("说点什么…") })
                    // While a reply streams, the stop button takes the send button's place, so a
                    // second request cannot start from here.
                    if (vm.streaming.value) Button(onClick = ChatStopAction(vm)) { Text("停止") }
                    else Button(onClick = ChatSendAction(vm, input)) { Text("发送") }
                }
            }
        }
    }
}
