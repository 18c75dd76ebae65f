// Stand-in for NetEase IM UI kit: business.session.activity.WatchSnapChatPictureActivity, the
// burn-after-reading viewer, open while the picture is held (view built in code). The screen is the
// nested Viewer: a static destroy() cannot sit on an Activity here (android-all's Context has an
// instance destroy()).
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class WatchSnapChatPictureActivity {
    private static WeakReference<Activity> open;

    public static void start(Context context, IMMessage message) {
        context.startActivity(new Intent(context, Viewer.class).putExtra("uuid", message.getUuid()));
    }

    /** Closes the viewer if it is open. */
    public static void destroy() {
        Activity activity = open == null ? null : open.get();
        if (activity != null) {
            activity.finish();
        }
        open = null;
    }

    public static class Viewer extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            open = new WeakReference<Activity>(this);
            ImageView image = new ImageView(this);
            image.setBackgroundColor(Color.BLACK);
            List<IMMessage> found = NIMClient.getService(MsgService.class)
                    .queryMessageListByUuidBlock(Collections.singletonList(getIntent().getStringExtra("uuid")));
            if (!found.isEmpty() && found.get(0).getAttachment() instanceof FileAttachment) {
                String path = ((FileAttachment) found.get(0).getAttachment()).getPath();
                if (path != null) {
                    image.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }
            setContentView(image);
        }
    }
}
