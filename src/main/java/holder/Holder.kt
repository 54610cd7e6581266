package holder

/**
 * Base of the holders of a value of type T.
 */
abstract class Holder<T>
