package scan

/**
 * Where a detected document sits in the camera frame, as the detector reports it per frame.
 * READY follows a run of stable IN_FOCUS frames.
 */
enum class Alignment {
    IN_FOCUS,
    READY,
    LOW_LIGHT,
    TOO_CLOSE,
    TOO_FAR,
    ALIGN,
    OUT_OF_FOCUS
}
