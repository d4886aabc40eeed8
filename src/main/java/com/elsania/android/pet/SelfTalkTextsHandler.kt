package com.elsania.android.pet

class SelfTalkTextsHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        // Keep only the string entries of the stored set
        service.curSelfTalkTexts = (value as Set<*>).filterIsInstance<String>().toList()
    }
}
