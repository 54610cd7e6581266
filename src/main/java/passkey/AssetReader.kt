/*
 * Extension that reads a whole asset file as text, closing the stream.
 */
package passkey

import android.content.Context

fun Context.readAssetText(fileName: String): String {
    return assets.open(fileName).bufferedReader().use { it.readText() }
}
