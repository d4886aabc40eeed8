/*
 * Renders a small button that fetches the latest release off the main thread and writes a status
 * message into the shared updateInfo state.
 */
package com.elsania.android

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.elsania.android.pet.Updater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun AboutCheckUpdateButton(updateInfo: MutableState<String?>, scope: CoroutineScope) {
    // The in-progress text is set before launching so it shows at once; the coroutine later
    // overwrites it with the result.
    TextButton(onClick = {
        updateInfo.value = "检查中…"
        scope.launch {
            // latestRelease runs on the IO dispatcher, and its Result is folded so a failure
            // becomes a message carrying the exception text instead of throwing.
            val r = withContext(Dispatchers.IO) { Updater.latestRelease() }
            // Compares the release tag against the build's version name; success text containing
            // "下载页" is what enables the download-page action.
            updateInfo.value = r.fold(
                onSuccess = { rel -> if (Updater.isNewer(rel.tag, BuildConfig.VERSION_NAME)) "发现新版本 ${rel.tag}！点击右侧打开下载页" else "已经是最新版本" },
                onFailure  = { e -> "检查失败：${e.message}" },
            )
        }
    }) { Text("检查更新", fontSize = 11.sp) }
}
