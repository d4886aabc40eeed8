package com.elsania.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope

/** 开 Releases 页 */
internal val OpenReleasesPageAction: (ColumnScope.(Context) -> Unit) = { c ->
    runCatching { c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/releases"))) }
}
