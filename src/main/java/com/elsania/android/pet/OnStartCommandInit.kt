/*
 * Runs pet initialisation, and any failure other than cancellation is logged with its stack trace,
 * recorded under this instance's id, shown to the user, and ends the service.
 */
package com.elsania.android.pet

import android.util.Log

import com.elsania.android.util.AppLog
import kotlinx.coroutines.CancellationException

/**
 * onStartCommand 中初始化桌宠；失败时记录日志、标记失败、提示并停止服务。
 */
internal class OnStartCommandInit(private val service: PetOverlayService) {
    suspend fun execute() {
        try {
            service.initPet()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppLog.log("INIT", "初始化失败: ${e.message}\n${Log.getStackTraceString(e)}")
            // initFailed is shared through PetOverlayService, so each add locks on the set itself.
            synchronized(PetOverlayService.initFailed) { PetOverlayService.initFailed.add(service.instanceId) }
            service.showBubble("桌宠初始化失败：${e.message}")
            service.stopSelf()
        }
    }
}
