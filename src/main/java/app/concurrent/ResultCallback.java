/*
 * A one-method callback that receives an untyped result; DelayedCallback mode 13 delivers results
 * to it.
 */
package app.concurrent;

public interface ResultCallback {
    void onResult(Object result);
}
