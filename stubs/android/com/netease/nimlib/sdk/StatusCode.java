// Stand-in for NetEase IM SDK: StatusCode, the login state reported to online-status observers.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT
}
