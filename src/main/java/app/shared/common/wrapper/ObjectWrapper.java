package app.shared.common.wrapper;

/**
 * Wraps an object handed across a binder interface; l1 names it as a return type only.
 */
public interface ObjectWrapper {
}
