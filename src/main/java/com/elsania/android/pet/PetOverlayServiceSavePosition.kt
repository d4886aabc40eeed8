package com.elsania.android.pet

import com.elsania.android.data.PetState

/** 读当前 engine 的 winX/winY/facing 写回 stateStore。 */
internal suspend fun PetOverlayService.savePosition() {
    // When stateStore is null the call is skipped and nothing is saved.
    stateStore?.save(
        PetState.State(engine.winX, engine.winY, engine.facing)
    )
}
