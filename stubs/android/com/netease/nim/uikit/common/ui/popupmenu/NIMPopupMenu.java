// Stand-in for NetEase IM UI kit: common.ui.popupmenu.NIMPopupMenu (the app only declares a field of this type).
package com.netease.nim.uikit.common.ui.popupmenu;

public class NIMPopupMenu {
}
