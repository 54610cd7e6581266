package app.sound

import android.content.Context
import android.media.MediaActionSound

/**
 * Plays the system's shutter click, as a camera app does when it takes a picture.
 */
fun Context.playShutterSound() {
    MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
}
