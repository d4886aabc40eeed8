package com.elsania.android.util

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 运行日志：每行带时间戳，写入 Logcat 和应用文件夹下的 logs/（一天一个文件），日志页读取这些文件。
 */
object AppLog {
    @Volatile private var dir: File? = null

    /** Every start (activity, service, receiver) calls this before its first log line. */
    fun init(ctx: Context) {
        // Uses the application context so no activity is held. The first caller fixes the folder.
        if (dir == null) dir = File(ctx.applicationContext.filesDir, "logs").apply { mkdirs() }
    }

    /** The log files, newest first. */
    fun files(): List<File> = dir?.listFiles()?.sortedByDescending { it.name }.orEmpty()

    fun log(tag: String, msg: String) {
        Log.w(tag, msg)
        // Before init, lines go to Logcat only.
        val d = dir ?: return
        val now = Date()
        // Locale.ROOT keeps the digits ASCII. yyyy-MM-dd names then sort by date, which files()
        // relies on for newest first.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now)
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(now)
        // The lock keeps lines written from different threads in this process from interleaving.
        synchronized(this) { File(d, "$day.log").appendText("$time [$tag] $msg\n") }
    }
}
