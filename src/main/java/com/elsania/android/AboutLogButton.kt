/*
 * Renders a small text button that opens LogActivity through an explicit Intent built from the
 * caller's Context.
 */
package com.elsania.android

import android.content.Context
import android.content.Intent
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun AboutLogButton(ctx: Context) {
    TextButton(onClick = { ctx.startActivity(Intent(ctx, LogActivity::class.java)) }) { Text("查看运行日志", fontSize = 11.sp) }
}
