package com.elsania.android.pet

/**
 * Adapts a no-argument toggle handler to a callback that receives the checked state.
 */
internal class ToggleItemCallback(
    private val onToggle: () -> Unit,
) : (Boolean) -> Unit {
    // The new checked state is ignored; the toggle handler flips the value itself.
    override fun invoke(checked: Boolean) {
        onToggle()
    }
}
