/*
 * Calls onPick with the stored name each time it is invoked.
 */
package com.elsania.android.pet

internal class AnimHubPickAction(
    private val onPick: (String) -> Unit,
    private val name: String,
) : () -> Unit {
    override fun invoke() {
        onPick(name)
    }
}
