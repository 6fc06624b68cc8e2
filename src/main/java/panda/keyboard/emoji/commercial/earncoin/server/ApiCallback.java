/*
 * Single-result callback: onSuccess receives the parsed value, onError an integer error code.
 */
package panda.keyboard.emoji.commercial.earncoin.server;

public interface ApiCallback<T> {
    void onSuccess(T t);

    void onError(int error);
}
