package com.elsania.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope

/** 开项目仓库页 */
internal val OpenRepositoryPageAction: (ColumnScope.(Context) -> Unit) = { c ->
    runCatching { c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://source.example/desktop"))) }
}
