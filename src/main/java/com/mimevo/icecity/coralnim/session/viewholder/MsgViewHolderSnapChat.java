/*
 * Renders a burn-after-reading picture message in the chat list as a blurred thumbnail under a
 * cover that marks it unread or already read. The cover choice comes from a "hasread" entry in the
 * message's local extension. A long press opens the full picture. The touch listener then closes
 * that view on release or cancel and, for an incoming message whose attachment has arrived, stores
 * "hasread" and saves the message through the SDK. The read mark depends on that order:
 * onItemLongClick has to set isLongClick before ACTION_UP arrives.
 */
package com.mimevo.icecity.coralnim.session.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevo.icecity.R;
import com.mimevo.icecity.coralnim.session.extension.SnapChatAttachment;
import com.mimevo.icecity.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.uikit.business.session.activity.WatchSnapChatPictureActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderSnapChat extends MsgViewHolderBase {

    private ImageView thumbnailImageView;
    private View     fireCoverView;
    private View     brokenCoverView;
    protected View    progressCover;
    private TextView progressLabel;
    /**
     * Set by onItemLongClick and read by the touch listener; it is cleared only after a read mark
     * is saved.
     */
    private boolean isLongClick=false;// 是否是长按后的，作为单击事件的操作

    public MsgViewHolderSnapChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        thumbnailImageView = (ImageView) view.findViewById(R.id.message_item_snap_chat_image);
        fireCoverView=view.findViewById(R.id.message_item_snap_chat_firecover);
        brokenCoverView=view.findViewById(R.id.message_item_snap_chat_brokencover);
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) view.findViewById(R.id.message_item_thumb_progress_text);
    }

    /**
     * Takes the size from the local file's decoded bounds, falling back to the width and height of
     * an image or video attachment. For any other message type with no readable file, bounds stay
     * null and the views keep their current size.
     */
    private void setImageSize(String thumbPath) {
        int[] bounds = null;
        if (thumbPath != null) {
            bounds = BitmapDecoder.decodeBound(new File(thumbPath));
        }

        if (bounds == null) {
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment msgAttachment = (ImageAttachment) message.getAttachment();
                bounds = new int[]{msgAttachment.getWidth(), msgAttachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment msgAttachment = (VideoAttachment) message.getAttachment();
                bounds = new int[]{msgAttachment.getWidth(), msgAttachment.getHeight()};
            }
        }
        if (bounds != null) {
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(), getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, thumbnailImageView);
            // The two covers get the thumbnail's exact size so they overlay it fully.
            setLayoutParams(imageSize.width, imageSize.height, fireCoverView);
            setLayoutParams(imageSize.width, imageSize.height, brokenCoverView);
        }
    }

    /**
     * Upper limit for the displayed edge, for example 371 px on a 720 px wide screen (371.25
     * truncated).
     */
    public static int getImageMaxEdge() {
        return (int) (0.515625 * ScreenUtil.screenWidth);
    }

    /**
     * Lower limit for the displayed edge, for example 171 px on a 720 px wide screen.
     */
    public static int getImageMinEdge() {
        return (int) (0.2375 * ScreenUtil.screenWidth);
    }

    private void showBlurImg(String thumbPath) {
        setImageSize(thumbPath);
        Map<String,Object> local= message.getLocalExtension();
        // The flag is compared as the string "1", the same value the touch listener stores.
        if (local!=null && local.containsKey("hasread") && "1".equals(local.get("hasread"))){
            brokenCoverView.setVisibility(View.VISIBLE);
            fireCoverView.setVisibility(View.GONE);
        }else {

            fireCoverView.setVisibility(View.VISIBLE);
            brokenCoverView.setVisibility(View.GONE);
        }

        // Glide loads the file asynchronously, and the blur is drawn into the view only when
        // loading succeeds.
        Glide.with(context).load(thumbPath).into(new ViewTarget<ImageView, Drawable>(thumbnailImageView) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                try {
                    // Only a BitmapDrawable can be blurred; any other drawable type lands in the
                    // catch and shows a toast instead.
                    Utils.blur(((BitmapDrawable) resource).getBitmap(), thumbnailImageView);
                }catch (ClassCastException e){
                    Toast.makeText(context,"非图片无法打开",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Toast.makeText(context,"图片打开失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void bindContentView() {
        contentContainer.setOnTouchListener(onTouchListener);
        SnapChatAttachment fileAttachment= (SnapChatAttachment) message.getAttachment();
        String path=fileAttachment.getPath();
        String thumbPath=fileAttachment.getThumbPath();
        Log.e("message",message.toString()+"msgtype"+message.getMsgType()+"\n"+path+thumbPath);
        // Prefers the thumbnail, then the original file. A download starts only when neither
        // exists and the attachment is in the transferred or default state.
        if (!TextUtils.isEmpty(thumbPath)){
            showBlurImg(thumbPath);
        }else if (!TextUtils.isEmpty(path)){
            showBlurImg(path);
        }else if (message.getAttachStatus()== AttachStatusEnum.transferred || message.getAttachStatus()== AttachStatusEnum.def){
            downloadAttachment();
        }
        // Runs on every bind because recycled views keep the previous message's layout and status.
        layoutByDirection();
        refreshStatus();
    }

    protected View.OnTouchListener onTouchListener= new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Always returns false, so the item's long-click handling still receives the same
            // events.
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //将/不将事件传递给父视图
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    WatchSnapChatPictureActivity.destroy();
                    // Marks the message read only for incoming messages with a transferred
                    // attachment, and only after a long press opened the viewer.
                    if (isLongClick && message.getAttachStatus()== AttachStatusEnum.transferred && message.getDirect()== MsgDirectionEnum.In){
                        fireCoverView.setVisibility(View.GONE);
                        brokenCoverView.setVisibility(View.VISIBLE);
                        Map<String,Object> local=message.getLocalExtension();
                        if (local==null){
                            local=new HashMap<>();
                        }
                        local.put("hasread","1");
                        message.setLocalExtension(local);
                        // Persisting the local extension keeps the read state across later binds,
                        // which read it back in showBlurImg and onItemLongClick.
                        NIMSDK.getMsgService().updateIMMessage(message);
                        isLongClick=false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Stops the parent list from taking over the gesture while the picture is held
                    // open.
                    v.getParent().requestDisallowInterceptTouchEvent(true);//请求不要将事件传递给父视图
                    break;
            }
            return false;
        }
    };

    private void refreshStatus() {
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        Log.e("fileAttach", fileAttachment.getPath() + fileAttachment.getThumbPath()+"777");
        // The alert button is only adjusted when neither path exists; otherwise its visibility is
        // left as it was.
        if (TextUtils.isEmpty(fileAttachment.getPath()) && TextUtils.isEmpty(fileAttachment.getThumbPath())) {
            if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }
        // The cover is shown while sending or transferring; the progress bar is only ever made
        // visible here.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressCover.setVisibility(View.GONE);
        }
        // The percentage label is updated on every refresh from the progress the adapter tracks
        // for this message.
        progressLabel.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
    }


    @Override
    protected boolean onItemLongClick() {
        Map<String,Object> local= message.getLocalExtension();
        // Opens the viewer only for a successfully sent or received message that is not yet marked
        // read. Both branches return true, so the long press is always consumed.
        if (message.getStatus()==MsgStatusEnum.success && (local==null || !local.containsKey("hasread") || !"1".equals(local.get("hasread")))){
            WatchSnapChatPictureActivity.start(context,message);
            isLongClick=true;
            return true;
        }else {
            return true;
        }
    }

    private void layoutByDirection() {
        View contentView = findViewById(R.id.message_item_snap_chat_body);
        View tipsLayout=findViewById(R.id.message_item_tips_layout);
        View tipsLabel=findViewById(R.id.message_item_snap_chat_tips_label);
        View readedView=findViewById(R.id.message_item_snap_chat_readed);

        ViewGroup group= (ViewGroup) contentView.getParent();
        // The tips layout is removed before re-adding so that a reused view never holds it twice.
        group.removeView(tipsLayout);

        if (isReceivedMessage()) {
            // Received messages put the tips after the body (index 1); sent messages put it before
            // (index 0).
            group.addView(tipsLayout,1);
        }else {
            group.addView(tipsLayout,0);
        }
        if (message.getStatus() == MsgStatusEnum.success) {
            tipsLabel.setVisibility(View.VISIBLE);
        } else {
            tipsLabel.setVisibility(View.GONE);
        }
        // The read marker shows only on the message whose uuid matches the one the adapter holds.
        if (!TextUtils.isEmpty(getMsgAdapter().getUuid()) && message.getUuid().equals(getMsgAdapter().getUuid())) {
            readedView.setVisibility(View.VISIBLE);
        } else {
            readedView.setVisibility(View.GONE);
        }
    }
    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_snapchat;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
