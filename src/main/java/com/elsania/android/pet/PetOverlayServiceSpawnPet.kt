package com.elsania.android.pet

/**
 * 从 config 拿新实例 id 起一只，bubble 确认。
 */
internal suspend fun PetOverlayService.spawnPet() {
    val id = config.nextInstanceId()
    // The id is taken fresh, so each spawn starts a new instance.
    PetOverlayService.ensureRunning(this, id)
    showBubble("一只新的小肥鱼诞生啦！", 4000L)
}
