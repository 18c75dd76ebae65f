// Stand-in for NetEase IM SDK: AbortableFuture, a pending answer that can be dropped.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    void abort();
}
