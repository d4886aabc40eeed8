package com.elsania.android.pet

import android.util.Log

import com.elsania.android.util.AppLog

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 协程未捕获异常：把堆栈写入 AppLog（标签 SCOPE）。
 */
internal val LogExceptionHandler = CoroutineExceptionHandler { _, t ->
    AppLog.log("SCOPE", Log.getStackTraceString(t))
}
