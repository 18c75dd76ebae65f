// Stand-in for NetEase IM SDK: robot.model.RobotAttachment (no robots talk here; only the type is used).
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public interface RobotAttachment extends MsgAttachment {
    boolean isRobotSend();
}
