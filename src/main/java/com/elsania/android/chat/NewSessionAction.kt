/*
 * Exposes the view model's newSession call as a plain () -> Unit callback.
 */
package com.elsania.android.chat

internal class NewSessionAction(private val vm: ChatViewModel) : () -> Unit {
    override fun invoke() {
        vm.newSession()
    }
}
