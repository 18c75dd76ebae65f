// Stand-in for NetEase IM SDK: msg.constant.MsgTypeEnum.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, video, tip, custom, robot
}
