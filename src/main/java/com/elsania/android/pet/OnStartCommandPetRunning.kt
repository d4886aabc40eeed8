/*
 * Suspends while the config records that the pet is running, the counterpart of the destroy step.
 */
package com.elsania.android.pet

/**
 * onStartCommand 中将运行状态写为 true。
 */
internal class OnStartCommandPetRunning(private val service: PetOverlayService) {
    suspend fun execute() {
        service.config.setPetRunning(true)
    }
}
