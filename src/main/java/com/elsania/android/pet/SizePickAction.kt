/*
 * Binds one fixed Double to onPick as a no-argument action.
 */
package com.elsania.android.pet

internal class SizePickAction(
    private val onPick: (Double) -> Unit,
    private val v: Double,
) : () -> Unit {
    override fun invoke() {
        onPick(v)
    }
}
