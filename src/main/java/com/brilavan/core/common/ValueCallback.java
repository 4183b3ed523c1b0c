/*
 * A callback with one method that passes a single result of type T; native ads use it for clicks,
 * destroy and container hand-over.
 */
package com.brilavan.core.common;

public interface ValueCallback<T> {
    void onResult(T value);
}
