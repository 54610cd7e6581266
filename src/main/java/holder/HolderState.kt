package holder

/**
 * The state a holder is in.
 */
class HolderState
