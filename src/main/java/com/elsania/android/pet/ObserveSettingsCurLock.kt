/*
 * Only the service's lock field is written, so code that reads it sees the new value on its next
 * check.
 */
package com.elsania.android.pet

/**
 * [PetOverlayService.observeSettings] 中的设置监听回调：同步锁定状态。
 */
internal class ObserveSettingsCurLock(private val service: PetOverlayService) {
    suspend fun execute(value: Boolean) {
        service.curLock = value
    }
}
