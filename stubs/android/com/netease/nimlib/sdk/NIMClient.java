// Stand-in for NetEase IM SDK: NIMClient, the entry to the IM services (all served by the in-memory NimEngine).
package com.netease.nimlib.sdk;

import com.netease.nimlib.NimEngine;

public class NIMClient {

    public static <T> T getService(Class<T> service) {
        return service.cast(NimEngine.get());
    }
}
