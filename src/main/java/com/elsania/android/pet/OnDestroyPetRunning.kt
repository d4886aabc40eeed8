/*
 * Suspends while the config records that the pet is no longer running.
 */
package com.elsania.android.pet

/**
 * onDestroy 中将运行状态写为 false。
 */
internal class OnDestroyPetRunning(private val service: PetOverlayService) {
    suspend fun execute() {
        service.config.setPetRunning(false)
    }
}
