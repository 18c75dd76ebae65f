/*
 * Callback for successful results: ApiSubscriber passes the ResponseEntity, IrregularSubscriber
 * the raw body.
 */
package com.mimevo.icecity.net;

/**
 * 回调接口
 *
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
