// Stand-in for NetEase IM SDK: Observer, the listener of the observe* registrations (called on the main thread).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
