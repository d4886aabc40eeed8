/*
 * Clears the shared selected-file state when invoked as a no-argument callback.
 */
package com.elsania.android

import androidx.compose.runtime.MutableState
import java.io.File

internal class ClearSelectedFile(
    private val selected: MutableState<File?>,
) : () -> Unit {

    override fun invoke() {
        // Setting null means no file is selected; Compose readers of this state recompose.
        selected.value = null
    }
}
