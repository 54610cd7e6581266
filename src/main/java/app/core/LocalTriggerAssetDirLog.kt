/*
 * Builds log text listing the given files' names, separated by " , "; an empty array lists
 * nothing.
 */
package app.core

import java.io.File

internal class LocalTriggerAssetDirLog(val files: Array<File>) : Function0<String> {
    override fun invoke(): String {
        val fileNames = files.joinToString(" , ") { it.name }
        return "Local triggered asset directory contains files: $fileNames"
    }
}
