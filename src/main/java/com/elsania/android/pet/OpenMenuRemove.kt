/*
 * As a plain () -> Unit it fits wherever a no-argument callback is expected, and each call
 * delegates to removeMenu.
 */
package com.elsania.android.pet

/**
 * [PetOverlayService.openMenu] 中用于关闭菜单的回调。
 */
internal class OpenMenuRemove(private val service: PetOverlayService) : () -> Unit {
    override fun invoke() {
        service.removeMenu()
    }
}
