/*
 * Stop handler that just forwards to the view model's stopStream.
 */
package com.elsania.android.chat

internal class ChatStopAction(private val vm: ChatViewModel) : () -> Unit {
  override fun invoke() = vm.stopStream()
}
