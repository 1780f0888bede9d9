/*
 * A unit of work that returns an untyped value and may throw any Exception.
 */
package app.concurrent;

public interface Task {
    Object call() throws Exception;
}
