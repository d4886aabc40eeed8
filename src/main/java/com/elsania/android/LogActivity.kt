/*
 * Lists the log files AppLog reports and opens one as plain text. A single remembered nullable
 * File switches between the list view and the file view. The back key and the on-screen button
 * both return to the list by clearing that File.
 */
package com.elsania.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsania.android.util.AppLog
import java.io.File

/** 运行日志页：列出 AppLog 写下的日志文件，点开看内容，返回回到列表。 */
class LogActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppLog.init runs before setContent, so the screen's first AppLog.files() call comes
        // after it.
        AppLog.init(this)
        setContent { MaterialTheme { LogScreen() } }
    }
}

@Composable
private fun LogScreen() {
    // Null means the list is shown; a non-null value is the file being read.
    val selected = remember { mutableStateOf<File?>(null) }
    val file = selected.value
    // Enabled only while a file is open, so back from the list still finishes the activity as
    // usual.
    BackHandler(enabled = file != null, onBack = ClearSelectedFile(selected))
    Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
        if (file == null) {
            Text("运行日志", style = MaterialTheme.typography.titleLarge)
            // The file list is fetched again on every recomposition of the list view.
            val files = AppLog.files()
            if (files.isEmpty()) Text("暂无日志")
            files.forEach { f -> TextButton(onClick = { selected.value = f }) { Text(f.name) } }
        } else {
            TextButton(onClick = ClearSelectedFile(selected)) { Text("返回列表") }
            // The whole file is read into one string each time this branch recomposes.
            Text(file.readText())
        }
    }
}
