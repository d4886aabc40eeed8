package com.elsania.android.pet

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 桌宠菜单：长按桌宠打开，显示在桌宠旁边的悬浮窗里。 */
class PetMenu(
    val service: PetOverlayService,
    val ctx: Context,
    val engine: PetEngine,
    private val close: () -> Unit,
) {
    companion object {
        /** For actions that leave the menu: closes it, then runs the action on the service's scope. */
        fun runMenuRoot(scope: CoroutineScope, menu: PetMenu, action: suspend () -> Unit) {
            menu.close()
            scope.launch(LogExceptionHandler) { action() }
        }

        /** For what is adjusted inside the menu: runs the block and leaves the menu open. */
        fun menuRootRun(scope: CoroutineScope, menu: PetMenu, block: suspend () -> Unit) {
            scope.launch(LogExceptionHandler) { block() }
        }

        fun setAnimHubOpen(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun setQuickOpen(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun setSizeOpen(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun setSpeedOpen(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun getLock(s: MutableState<Boolean>) = s.value
        fun setLock(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun getNoMove(s: MutableState<Boolean>) = s.value
        fun setNoMove(s: MutableState<Boolean>, v: Boolean) { s.value = v }
        fun getPhysics(s: MutableState<Boolean>) = s.value
        fun setPhysics(s: MutableState<Boolean>, v: Boolean) { s.value = v }
    }

    @Composable
    private fun Item(label: String, onClick: () -> Unit) {
        TextButton(onClick = onClick) { Text(label) }
    }

    @Composable
    private fun Toggle(label: String, state: MutableState<Boolean>, onToggle: () -> Unit) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 12.dp)) {
            Text(label, modifier = Modifier.width(96.dp))
            Switch(checked = state.value, onCheckedChange = ToggleItemCallback(onToggle))
        }
    }

    @Composable
    fun MenuRoot() {
        val scope = service.scope
        val cfg = service.config
        val quickOpen = remember { mutableStateOf(false) }
        val animHubOpen = remember { mutableStateOf(false) }
        val sizeOpen = remember { mutableStateOf(false) }
        val speedOpen = remember { mutableStateOf(false) }
        val apps = remember { mutableStateOf(emptyList<Pair<String, String>>()) }
        val lock = remember { mutableStateOf(service.curLock) }
        val noMove = remember { mutableStateOf(service.curNoMove) }
        val physics = remember { mutableStateOf(service.curPhysics) }
        LaunchedEffect(cfg) { loadQuickLaunchApps(cfg, apps) }
        Surface(shape = RoundedCornerShape(12.dp), tonalElevation = 4.dp, shadowElevation = 4.dp) {
            Column(Modifier.width(200.dp).padding(vertical = 6.dp).verticalScroll(rememberScrollState())) {
                if (quickOpen.value) {
                    Item("收起快速启动", QuickOpenFalse(quickOpen))
                    apps.value.forEach { (label, pkg) ->
                        Item("  $label", QuickLaunchPickAction(LaunchAppClick(this@PetMenu, this, scope), pkg))
                    }
                } else {
                    Item("快速启动", QuickOpenTrue(quickOpen))
                }
                if (animHubOpen.value) {
                    Item("收起动画", AnimHubCloseAction(animHubOpen))
                    ctx.assets.list("anim").orEmpty().forEach { name ->
                        Item("  ${name.substringBeforeLast('.')}", AnimHubPickAction(SwitchEngineClick(this@PetMenu, scope), name))
                    }
                } else {
                    Item("动画", AnimHubOpenTrue(animHubOpen))
                }
                Item("大小", SizeOpenAction(sizeOpen))
                if (sizeOpen.value) listOf(0.6, 0.8, 1.0, 1.3, 1.6).forEach { v ->
                    Item("  ×$v", SizePickAction(ScaleChangeHandler(cfg, scope, this@PetMenu), v))
                }
                Item("速度", SpeedOpenTrue(speedOpen))
                if (speedOpen.value) listOf(0.5, 1.0, 1.5, 2.0).forEach { v ->
                    Item("  ${v}x", SpeedPickAction(MenuRootDoubleCallback(cfg, scope, this@PetMenu), v))
                }
                Toggle("锁定位置", lock, LockToggle(lock, cfg, scope, this@PetMenu))
                Toggle("不走动", noMove, NoMoveToggle(noMove, cfg, scope, this@PetMenu))
                Toggle("拖拽物理", physics, DragPhysicsToggle(physics, cfg, scope, this@PetMenu))
                Item("AI 聊天", OpenChatClick(this@PetMenu, scope))
                Item("设置", OpenSettingsClick(this@PetMenu, scope))
                Item("检查更新", CheckUpdateClick(this@PetMenu, scope))
                Item("彩蛋", EasterEggClick(this@PetMenu, scope))
                Item("再来一只", SpawnPetAction(this@PetMenu, scope))
                Item("查询余额", ShowBalanceAction(this@PetMenu, scope))
                Item("回到角落", ReturnToCornerAction(this@PetMenu, scope))
                Item("退出", QuitClick(this@PetMenu, scope))
                Item("关闭菜单", close)
            }
        }
    }
}

/** The speed pick: stores the chosen playback speed. */
internal fun menuRootPick(cfg: PetConfig, value: Double): suspend () -> Unit = SetPlaybackSpeedAction(cfg, value)

internal fun setQuickLaunchApps(apps: MutableState<List<Pair<String, String>>>, list: List<Pair<String, String>>) {
    apps.value = list
}

/** 彩蛋：随机一句短话，以 Toast 弹出（服务里也能显示）。 */
object EasterEggPopup {
    private val lines = listOf("咕噜咕噜～", "被你发现啦！", "今天的小肥鱼也很努力", "摸摸头，好运来")

    fun showRandom(ctx: Context) {
        Toast.makeText(ctx, lines.random(), Toast.LENGTH_SHORT).show()
    }
}
