package com.elsania.android.chat

/** The top bar's compact action. */
internal class ChatScreenMenuAction(private val vm: ChatViewModel) : () -> Unit {
    /**
     * compact does nothing while a reply streams or when there are no messages.
     */
    override fun invoke() = vm.compact()
}
