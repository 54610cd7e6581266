package lazy;

/**
 * Base of LazyKt; the lazy factories themselves are in LazyJvm.
 */
public class LazyBase {
}
