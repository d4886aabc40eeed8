/*
 * Opens the download page with ACTION_VIEW when the update-check status shared with the check
 * button reports a newer release.
 */
package com.elsania.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState

/** 开下载页：仅在结果含"下载页"时生效 */
internal val OpenDownloadPageAction: (ColumnScope.(MutableState<String?>, Context) -> Unit) = { r, c ->
    if (r.value?.contains("下载页") == true) runCatching {
        // runCatching drops any startActivity failure, such as no app handling the link.
        c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/releases"))) }
}
