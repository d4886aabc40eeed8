/*
 * Drives the settings screen. onCreate reads two stored flags once and may hide the app's tasks
 * from recents or start the overlay service. MainScreen tracks the overlay permission and re-reads
 * it whenever the system settings page returns. A remembered tab index picks one of four tab
 * composables. Every control reads a PetConfig flow through collectAsState with a default that
 * shows until the store emits. Changes go back through handlers bound to the composition's
 * coroutine scope, so writes run off the click path.
 */
package com.elsania.android

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.elsania.android.chat.SseClient
import com.elsania.android.data.PetConfig
import com.elsania.android.pet.PetOverlayService
import com.elsania.android.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 行为页的“打开应用时启动桌宠”开关：存下开关值。 */
internal fun behaviorToggleBlock(cfg: PetConfig): suspend (Boolean) -> Unit = { on -> cfg.setStartOnOpen(on) }

/** 设置应用：悬浮窗权限、启停桌宠，以及 行为 / 气泡 / AI / 关于 四个页签。 */
class MainActivity : ComponentActivity() {

    /**
     * Static so callers outside the activity can apply the flag with just a Context.
     */
    companion object {
        /** Hides or shows the app's tasks in recents. */
        fun applyRecentsAlias(ctx: Context, hide: Boolean) {
            (ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks.forEach { it.setExcludeFromRecents(hide) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.init(this)
        val cfg = PetConfig(this)
        // Runs once per activity creation; setContent below does not wait for it.
        lifecycleScope.launch {
            // first() takes the stored value as it is now, not a live subscription.
            applyRecentsAlias(this@MainActivity, cfg.hideFromRecents.first())
            // The service starts only when both the setting and the overlay permission allow it,
            // so a missing permission never starts it.
            if (cfg.startOnOpen.first() && Settings.canDrawOverlays(this@MainActivity)) {
                PetOverlayService.ensureRunning(this@MainActivity)
            }
        }
        setContent { MaterialTheme { MainScreen(cfg) } }
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the label take the free width and pushes the switch to the end of the
        // row.
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

@Composable
private fun SliderRow(label: String, value: Float, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit) {
    // One decimal place for every slider, so 30 shows as "30.0" and 1024 as "1024.0".
    Text("$label：${"%.1f".format(value)}")
    Slider(value = value, onValueChange = onChange, valueRange = range)
}

/** Shows the stored value until the user types; then the typed text, so no keystroke waits for the store. */
@Composable
private fun SettingField(label: String, stored: String, onChange: (String) -> Unit) {
    // Null until the first keystroke. Because remember has no key, a later change of stored is not
    // shown once the user has typed.
    var typed by remember { mutableStateOf<String?>(null) }
    OutlinedTextField(typed ?: stored, { typed = it; onChange(it) }, Modifier.fillMaxWidth(), label = { Text(label) })
}

@Composable
private fun MainScreen(cfg: PetConfig) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Seeded from the permission state at first composition; the launcher callback below refreshes
    // it.
    val granted = remember { mutableStateOf(Settings.canDrawOverlays(ctx)) }
    // The callback ignores the result code and asks the system again, because the permission is
    // granted on the settings page, not returned as a result.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val g = Settings.canDrawOverlays(ctx)
        granted.value = g
        // The stored copy is written asynchronously, after the on-screen state has already
        // changed.
        scope.launch { OverlayPermissionUpdate(cfg, g)() }
    }
    val request = OverlayPermissionRequest(launcher)
    // With key Unit this runs once when the screen enters composition, so the permission page
    // opens automatically only on first show.
    LaunchedEffect(Unit) { if (!granted.value) request() }
    // False until the store emits, so the switch can flip on briefly after launch.
    val running = cfg.petRunning.collectAsState(false)
    // Saveable, so the chosen tab survives rotation and process recreation.
    var tab by rememberSaveable { mutableStateOf(0) }
    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (granted.value) "悬浮窗权限：已授权" else "悬浮窗权限：未授权", Modifier.weight(1f))
            OverlayPermissionButton(launcher, granted)()
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            StartOverlayButton(ctx)()
            Text("桌宠运行中", Modifier.weight(1f).padding(start = 12.dp))
            Switch(checked = running.value, onCheckedChange = OverlayToggleHandler(ctx, scope, launcher))
        }
        val tabs = listOf("行为", "气泡", "AI", "关于")
        TabRow(selectedTabIndex = tab) {
            tabs.forEachIndexed { i, t -> Tab(selected = tab == i, onClick = { tab = i }, text = { Text(t) }) }
        }
        Column(Modifier.verticalScroll(rememberScrollState()).padding(top = 8.dp)) {
            // Index 0 to 2 map to their tabs; every other index, here only 3, shows the about tab.
            when (tab) {
                0 -> BehaviorTab(cfg, scope, ctx)
                1 -> BubbleTab(cfg, scope)
                2 -> AiTab(cfg, scope)
                else -> AboutTab(ctx, scope)
            }
        }
    }
}

@Composable
private fun ColumnScope.BehaviorTab(cfg: PetConfig, scope: CoroutineScope, ctx: Context) {
    // Each row pairs a flow's current value with a handler that receives the new switch value.
    SwitchRow("锁定位置", cfg.lockPosition.collectAsState(false).value, LockPositionHandler(scope, cfg))
    // The switch shows the inverse of noMove: on means walking is allowed, that is, noMove is
    // false.
    SwitchRow("允许走动", !cfg.noMove.collectAsState(false).value, BehaviorNoMoveHandler(scope, cfg))
    SwitchRow("拖拽物理效果", cfg.dragPhysics.collectAsState(false).value, DragPhysicsToggle(scope, cfg))
    SwitchRow("按住 Shift 才能拖动", cfg.shiftDrag.collectAsState(false).value) { on -> scope.launch { setShiftDrag(cfg, on) } }
    SwitchRow("点击音效", cfg.clickSound.collectAsState(true).value, ClickSoundToggle(scope, cfg))
    SwitchRow("点击显示余额", cfg.clickShowBalance.collectAsState(false).value, ClickShowBalanceToggle(scope, cfg))
    SwitchRow("点击自言自语", cfg.clickShowSelfTalk.collectAsState(true).value, ClickShowSelfTalkToggle(scope, cfg))
    SwitchRow("自言自语", cfg.selfTalk.collectAsState(true).value, SelfTalkToggleHandler(scope, cfg))
    // Stored as whole seconds, shown as a float on a 5 to 300 range.
    SliderRow("自言自语最短间隔（秒）", cfg.selfTalkMin.collectAsState(30).value.toFloat(), 5f..300f, SelfTalkMinHandler(scope, cfg))
    SliderRow("动作间隔（秒）", cfg.animGap.collectAsState(3.0).value.toFloat(), 0f..30f, AnimGapSlider(scope, cfg))
    SliderRow("播放速度", cfg.playbackSpeed.collectAsState(1.0).value.toFloat(), 0.25f..3f, PlaybackSpeedSlider(scope, cfg))
    SwitchRow("打开应用时启动桌宠", cfg.startOnOpen.collectAsState(false).value, BehaviorTabLaunchToggle(scope, cfg))
    SwitchRow("开机自启", cfg.autoStart.collectAsState(false).value, AutoStartToggle(scope, ctx, cfg))
    // Also receives this ColumnScope.
    SwitchRow("忽略电池优化", cfg.batteryOpt.collectAsState(false).value, BatteryOptToggle(scope, this, cfg, ctx))
    // Only stores and shows the flag here; onCreate applies it the next time the activity starts.
    SwitchRow("在最近任务中隐藏", cfg.hideFromRecents.collectAsState(false).value, HideFromRecentsToggle(scope, ctx, cfg))
}

@Composable
private fun BubbleTab(cfg: PetConfig, scope: CoroutineScope) {
    // The initial "classic" matches bubbleStyles[0], which bubbleStyle() also uses for unknown
    // ids.
    val chosen = cfg.bubbleStyle.collectAsState("classic").value
    bubbleStyles.forEach { s ->
        Row(
            Modifier.fillMaxWidth().clickable(onClick = BubbleStyleClick(scope, cfg, s.id)).padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SwatchBox(s.bg)()
            Row(Modifier.weight(1f).padding(start = 10.dp)) { StyleLabelContent(s.id)() }
            // The mark appears only on an exact id match; a stored id missing from the list marks
            // no row, even though the bubble then falls back to the first style.
            if (s.id == chosen) Text("✓ 已选")
        }
    }
}

@Composable
private fun AiTab(cfg: PetConfig, scope: CoroutineScope) {
    // The initial values show until the store emits. After that the stored values, or PetConfig's
    // own defaults, take over.
    val baseUrl = cfg.chatBaseUrl.collectAsState("")
    val path = cfg.chatPath.collectAsState("")
    val provider = cfg.chatProviderName.collectAsState("")
    val apiKey = cfg.chatApiKey.collectAsState("")
    val model = cfg.chatModel.collectAsState("")
    val temperature = cfg.chatTemperature.collectAsState(0.7)
    val maxTokens = cfg.chatMaxTokens.collectAsState(1024)
    val verifySsl = cfg.chatVerifySsl.collectAsState(true)
    // Not editable on this tab, but the connection test still uses the stored value.
    val timeout = cfg.chatTimeout.collectAsState(60)
    val testResult = remember { mutableStateOf("") }
    val balance = remember { mutableStateOf("") }
    SettingField("接口地址", baseUrl.value, ChatBaseUrlSetter(scope, cfg))
    SettingField("接口路径", path.value) { v -> scope.launch { SetChatPath(cfg, v) } }
    SettingField("服务商名称", provider.value, SetChatProviderName(scope, cfg))
    SettingField("API Key", apiKey.value, ChatApiKeySetter(scope, cfg))
    SettingField("模型", model.value, ChatModelSetter(scope, cfg))
    SliderRow("温度", temperature.value.toFloat(), 0f..2f, ChatTemperatureSetter(scope, cfg))
    SliderRow("最大 Token 数", maxTokens.value.toFloat(), 64f..8192f, ChatMaxTokensSetter(scope, cfg))
    // Shown inverted: the switch is on when verifySsl is false.
    SwitchRow("跳过 SSL 校验", !verifySsl.value, ChatVerifySslSetter(scope, cfg))
    Row {
        // The config is built from the values collected at click time; the provider name is not
        // part of it.
        Button(onClick = {
            ConnectionTester(
                SseClient.ChatCfg(
                    baseUrl.value, path.value, apiKey.value, model.value, temperature.value,
                    maxTokens.value, verifySsl.value, timeout.value,
                ),
                testResult,
            )()
        }) { Text("测试连接") }
        Button(onClick = {
            balance.value = "查询中…"
            scope.launch {
                // The State holders themselves are passed, and the fetch runs on the IO
                // dispatcher.
                val r = withContext(Dispatchers.IO) { BalanceFetcher(baseUrl, apiKey, verifySsl).fetch() }
                // Success shows the returned text; failure shows the exception message after a
                // fixed prefix.
                balance.value = r.fold({ it }, { "查询失败：${it.message}" })
            }
        }, Modifier.padding(start = 8.dp)) { Text("查询余额") }
    }
    // Empty strings mean no result yet, so nothing is drawn.
    if (testResult.value.isNotEmpty()) Text(testResult.value)
    if (balance.value.isNotEmpty()) Text(balance.value)
}

@Composable
private fun ColumnScope.AboutTab(ctx: Context, scope: CoroutineScope) {
    val updateInfo = remember { mutableStateOf<String?>(null) }
    // The version name is compiled into BuildConfig.
    Text("版本 ${BuildConfig.VERSION_NAME}")
    Row(verticalAlignment = Alignment.CenterVertically) {
        AboutCheckUpdateButton(updateInfo, scope)
        TextButton(onClick = { OpenDownloadPageAction(this@AboutTab, updateInfo, ctx) }) { Text("下载页") }
    }
    // Shown only after the check has put text into updateInfo.
    updateInfo.value?.let { Text(it) }
    TextButton(onClick = { OpenReleasesPageAction(ctx) }) { Text("发布页") }
    TextButton(onClick = { OpenRepositoryPageAction(ctx) }) { Text("项目仓库") }
    AboutLogButton(ctx)
}
