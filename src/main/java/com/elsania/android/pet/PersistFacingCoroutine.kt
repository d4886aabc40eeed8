/*
 * Captures the facing string at construction, and execute writes that same value to config.
 */
package com.elsania.android.pet

/**
 * [PetOverlayService.persistFacing] 中异步保存朝向。
 */
internal class PersistFacingCoroutine(
    private val service: PetOverlayService,
    private val facing: String
) {
    suspend fun execute() {
        service.config.setFacing(facing)
    }
}
