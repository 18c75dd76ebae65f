// Stand-in for NetEase IM UI kit: api.model.session.SessionCustomization, what a chat screen offers besides text.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

public class SessionCustomization {
    /** The "+" panel. */
    public ArrayList<BaseAction> actions;
    /** Shown in the chat's title bar. */
    public ArrayList<OptionsButton> buttons;
    /** Kept; this kit has no sticker panel. */
    public boolean withSticker;

    /** The chat screen's activity results, for the app's actions. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static abstract class OptionsButton {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
