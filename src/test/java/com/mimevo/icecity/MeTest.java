/*
 * Tests of the user's own tab against the shared test server. Most tests open the tab with me, act
 * on it, and then check both the screen and the server's copy through post calls such as albums.
 * Screens the tab starts are answered by hand: answer feeds the image picker's result with
 * temporary files. back and returned pass a finished screen's result back through a parcel, and
 * that is how edits made in a child screen reach the album grid. The photo tests depend on that
 * order: tap, wait for the child screen to finish, then return its result before checking the
 * grid.
 */
package com.mimevo.icecity;

import static com.mimevo.icecity.TestSupport.dialogButton;
import static com.mimevo.icecity.TestSupport.me;
import static com.mimevo.icecity.TestSupport.newUser;
import static com.mimevo.icecity.TestSupport.post;
import static com.mimevo.icecity.TestSupport.next;
import static com.mimevo.icecity.TestSupport.server;
import static com.mimevo.icecity.TestSupport.shows;
import static com.mimevo.icecity.TestSupport.tap;
import static com.mimevo.icecity.TestSupport.tapLast;
import static com.mimevo.icecity.TestSupport.tapRow;
import static com.mimevo.icecity.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonArray;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.mimevo.icecity.util.Sp;

import com.mimevo.icecity.aty.CertCenterActivity;
import com.mimevo.icecity.aty.EditPersonInfoActivity;
import com.mimevo.icecity.aty.InviteUrlActivity;
import com.mimevo.icecity.aty.MyFavoriteActivity;
import com.mimevo.icecity.aty.MyPocketActivity;
import com.mimevo.icecity.adapter.CustviewholderUserImgAdapter;
import com.mimevo.icecity.aty.SetFeeAlbumActivity;
import com.mimevo.icecity.aty.SetFireAlbumActivity;
import com.mimevo.icecity.aty.SettingActivity;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.frag.UserFragment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab: my page, my album, avatar, photo settings, sharing, editing my profile. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Before
    public void start() {
        // Starts the server before every test; me, newUser and the post calls all need it.
        server();
    }

    private static void opens(Activity main, int id, Class<?> cls) {
        tap(main, id);
        // Reads and consumes the next started intent, so each opens call checks the activity that
        // its own tap started.
        assertEquals(cls.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app's stored token of the user logged in. */
    static String token() {
        // Read from the application's stored user preferences, so it follows whichever login the
        // phone made last.
        return Sp.getSp(RuntimeEnvironment.getApplication(), "user").get("token");
    }

    /** Logs in by a call to the server (not on the phone); the new token. */
    private static String token(String mobile) {
        return post("mobile/user/login", "mobile", mobile, "pwd", "123456").getAsJsonObject("data").get("token").getAsString();
    }

    /** The album the server holds for the user logged in. */
    private static JsonArray albums() {
        // Page 0 with 40 per page, which is enough for the few photos these tests make.
        return post("mobile/user_albums/get_user_albums_list", "app_token", token(), "page", "0", "page_count", "40")
                .getAsJsonArray("data");
    }

    private static RecyclerView.Adapter grid(Activity main) {
        return ((RecyclerView) main.findViewById(R.id.user_album_rv)).getAdapter();
    }

    /** Taps the view, then answers the image picker it opens. */
    private static void pick(Activity main, int id, int files) throws IOException {
        tap(main, id);
        answer(main, files, 0);
    }

    /** Answers the image picker the screen opened with new small files, as the picker does; the first of them are left empty. */
    private static void answer(Activity from, int files, int empty) throws IOException {
        // The result goes back to the request the screen recorded, after checking that the request
        // went to the picker's grid activity.
        Intent picker = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < files; i++) {
            ImageItem item = new ImageItem();
            // Each file is a new temporary file. The first empty of them are written empty, and
            // the rest get their own path plus png as content, so no two non-empty files hold the
            // same bytes.
            item.path = File.createTempFile("pick", ".png").getPath();
            Files.write(new File(item.path).toPath(), (i < empty ? "" : item.path + "png").getBytes());
            items.add(item);
        }
        // The items go back under the picker's result code and result extra.
        shadowOf(from).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /** A picture in the phone's gallery (MediaStore), where a camera app leaves one. */
    private static void gallery(Activity main, String name) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Inserting the MediaStore row yields a data path but no file. The file is then written at
        // that path so the picker can list it.
        Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = main.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The gallery directory may not exist yet.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }
    }

    /** The drawable a switch row shows on its left. */
    private static int icon(Activity screen, int id) {
        // Index 0 of the compound drawables is the left one. The shadow gives the resource id it
        // was made from, for comparing with R.drawable values.
        return shadowOf(((TextView) screen.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** Taps a photo of my album grid; the screen it opens. */
    private static <T extends Activity> T cell(Activity main, int pos, Class<T> cls) {
        tapRow(main.findViewById(R.id.user_album_rv), pos);
        return next(main, cls);
    }

    /** Taps the screen's back arrow and hands its result to the one that started it. */
    static void back(Activity main, Activity screen) {
        tap(screen, R.id.ctb_back);
        returned(main, screen);
    }

    /**
     * Once the screen has finished, hands its result to the one that started it, through a parcel
     * as Android does (in one process the result's list would be the very list the caller sent).
     */
    static void returned(Activity main, Activity screen) {
        // The result is read only after finish, once the screen has set it for good.
        until(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        if (result != null) {
            // Writing the intent into a parcel and reading it back gives the caller fresh copies
            // of the extras. Without this the caller would receive the very ImageItem list the
            // screen changed.
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            // The extras hold ImageItem objects, so the copy needs that class's loader to unparcel
            // them.
            result.setExtrasClassLoader(ImageItem.class.getClassLoader());
        }
        // The screen's own starting intent identifies the request. Its result code goes with the
        // copied result, which may be null.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), result);
    }

    @Test
    public void myPageShowsMyStateAndOpensItsEntries() {
        String man = newUser(1);
        // Puts 12.5 into the man's wallet; the page must show it with two decimals.
        server().credit(man, 12.5);
        MainActivity main = me(man);
        until(() -> shows(main, "12.50元"));
        assertEquals(true, shows(main, "升级会员尊享约会特权"));
        assertEquals(true, shows(main, "有0个人看过你"));
        // A man's page has no paid photo setting.
        assertEquals(false, shows(main, "设置红包照片"));
        opens(main, R.id.user_vip_layout, VIPCenterActivity.class);
        opens(main, R.id.user_wallet_layout, MyPocketActivity.class);
        opens(main, R.id.user_invite_layout, InviteUrlActivity.class);
        opens(main, R.id.user_like_layout, MyFavoriteActivity.class);
        opens(main, R.id.user_personinfo_layout, EditPersonInfoActivity.class);
        opens(main, R.id.toolbar_setting_iv, SettingActivity.class);
        // Both the toolbar icon and the privacy row open the settings screen.
        opens(main, R.id.user_privacyset_layout, SettingActivity.class);

        MainActivity woman = me(newUser(2));
        // A new woman's page shows her as not certified, and that row opens the certification
        // centre.
        until(() -> shows(woman, "未认证，认证后可获得更多关注"));
        opens(woman, R.id.user_cert_layout, CertCenterActivity.class);
    }

    @Test
    public void myAlbumShowsAndNewPhotosUploadIntoIt() throws IOException {
        MainActivity main = me(newUser(1));
        // A new user's grid starts with 2 cells. After two uploads it shows 4 while the server
        // holds 3 photos, so the grid shows one cell more than the album holds.
        until(() -> grid(main).getItemCount() == 2);
        pick(main, R.id.user_upload_pic, 2);
        until(() -> grid(main).getItemCount() == 4);
        assertEquals(3, albums().size());
        // of two photos one can't be uploaded: the progress closes, the other's upload and the next pick go on
        tap(main, R.id.user_upload_pic);
        // Two files, the first of them empty.
        answer(main, 2, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The failed upload shows its toast and also closes the progress dialog, instead of
        // leaving it open.
        until(() -> ShadowToast.showedToast("图片上传失败,请重试") && !progress.isShowing());
        pick(main, R.id.user_upload_pic, 1);
        // A later single pick still uploads: the grid goes from 4 to 5, one more than before the
        // failed pair.
        until(() -> grid(main).getItemCount() == 5);
        // the tab's view made again (detached and attached, the fragment kept) shows the profile again
        Fragment tab = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserFragment).findFirst().get();
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The recreated view loads again and shows the same five cells.
        until(() -> grid(main).getItemCount() == 5);
    }

    @Test
    public void photosPickedAfterAnAvatarChangeAllUpload() throws IOException {
        MainActivity main = me(newUser(1));
        // The avatar is changed first, because this test checks the album picks that follow it.
        pick(main, R.id.user_avator_iv, 1);
        until(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()) && grid(main).getItemCount() == 2);
        gallery(main, "a.png");
        gallery(main, "b.png");
        // Granting the read permission lets the real picker open and list the two gallery files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(main, R.id.user_upload_pic);
        ImageGridActivity picker = next(main, ImageGridActivity.class);
        // The picker's grid is reached by position: the second child of the content view's first
        // child.
        RecyclerView cells = (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        tapRow(cells, 1);
        tapRow(cells, 2);
        // After two cells are chosen, the confirm button's text counts them.
        tapLast(picker, "完成(2/39)");
        // The picker is a real activity here, so its result goes back through returned rather than
        // answer.
        returned(main, picker);
        until(() -> grid(main).getItemCount() == 4);
        // Both picks uploaded: the server's album goes from 1 to 3 and the grid from 2 to 4.
        assertEquals(3, albums().size());
    }

    @Test
    public void myAvatarChanges() throws IOException {
        MainActivity main = me(newUser(2));
        pick(main, R.id.user_avator_iv, 1);
        until(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's head field for the user contains avator after the upload.
        assertTrue(post("mobile/user/get_user_info", "app_token", token()).getAsJsonObject("data").get("head").getAsString().contains("avator"));
    }

    @Test
    public void aPhotoIsBurntPaidAndDeleted() {
        MainActivity main = me(newUser(2));
        until(() -> grid(main).getItemCount() == 2);
        // Opening cell 0 of a woman's album gives the photo settings screen.
        SetFireAlbumActivity photo = cell(main, 0, SetFireAlbumActivity.class);
        tap(photo, R.id.asfa_fire_tv);
        tap(photo, R.id.asfa_fee_tv);
        SetFireAlbumActivity first = photo;
        // Each icon turns to its checked drawable once its change has gone through.
        until(() -> icon(first, R.id.asfa_fire_tv) == R.drawable.ic_paytype_check && icon(first, R.id.asfa_fee_tv) == R.drawable.ic_redcheck);
        // On the server the photo is now not free (is_free 0) and of type 1.
        assertEquals(0, albums().get(0).getAsJsonObject().get("is_free").getAsInt());
        assertEquals(1, albums().get(0).getAsJsonObject().get("type").getAsInt());
        // back returns the screen's result to the main screen, and the grid's item must then carry
        // both flags.
        back(main, photo);
        ImageItem item = ((CustviewholderUserImgAdapter) grid(main)).getImages().get(0);
        assertTrue(item.isFire && item.isFee);

        photo = cell(main, 0, SetFireAlbumActivity.class);
        tap(photo, R.id.asfa_fire_tv);
        tap(photo, R.id.asfa_fee_tv);
        SetFireAlbumActivity second = photo;
        // The same two taps again uncheck both settings, and the server's values revert.
        until(() -> icon(second, R.id.asfa_fire_tv) == R.drawable.ic_paytype_uncheck && icon(second, R.id.asfa_fee_tv) == R.drawable.ic_reduncheck);
        assertEquals(1, albums().get(0).getAsJsonObject().get("is_free").getAsInt());
        assertEquals(0, albums().get(0).getAsJsonObject().get("type").getAsInt());
        tap(photo, R.id.asfa_delete_tv);
        // Confirms the delete in the dialog.
        dialogButton(DialogAction.POSITIVE);
        returned(main, photo);
        assertEquals(0, albums().size());
        // The album is empty and the grid has one cell, in line with one cell more than the album
        // holds.
        assertEquals(1, grid(main).getItemCount());
    }

    @Test
    public void paidPhotosAreChosen() {
        MainActivity main = me(newUser(2));
        until(() -> grid(main).getItemCount() == 2);
        tap(main, R.id.user_setredpacket_tv);
        SetFeeAlbumActivity fee = next(main, SetFeeAlbumActivity.class);
        RecyclerView rv = fee.findViewById(R.id.asfe_recyclerview);
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // Checks the first photo's box directly on its row's view.
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_setfee_checkiv));
        // Confirms the choice with the toolbar's right button.
        tap(fee, R.id.ctb_right);
        returned(main, fee);
        assertTrue(((CustviewholderUserImgAdapter) grid(main)).getImages().get(0).isFee);
        // The first grid item is now paid, and the server has the photo as not free.
        assertEquals(0, albums().get(0).getAsJsonObject().get("is_free").getAsInt());
    }

    @Test
    public void burntPhotosAreRestored() {
        String woman = newUser(2);
        // Set up without the phone: the woman gives her first photo type 1, and a man views it
        // through view_read_destroy, so her page must count one.
        String mine = token(woman);
        String photo = post("mobile/user_albums/get_user_albums_list", "app_token", mine, "page", "0", "page_count", "40")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        post("mobile/user_albums/update_user_albums_type", "app_token", mine, "id", photo, "type", "1");
        post("mobile/user_albums/view_read_destroy", "app_token", token(newUser(1)), "albums_id", photo);
        MainActivity main = me(woman);
        until(() -> shows(main, "已经有1个人焚毁了你的照片"));
        tap(main, R.id.user_resetfire_tv);
        // Confirming the restore brings the count to 0, on screen and in the server's user_center
        // data.
        dialogButton(DialogAction.POSITIVE);
        until(() -> shows(main, "已经有0个人焚毁了你的照片"));
        assertEquals(0, post("mobile/user/user_center", "app_token", token()).getAsJsonObject("data").get("view_albums_count").getAsInt());
    }

    @Test
    public void theAppIsShared() {
        MainActivity main = me(newUser(1));
        tap(main, R.id.user_share_layout);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shows(share.getContentView(), "微信好友") && shows(share.getContentView(), "朋友圈"));
        RecyclerView rv = share.getContentView().findViewById(R.id.window_share_rv);
        // Tapping the first share target closes the popup.
        tapRow(rv, 0);
        until(() -> !share.isShowing());
        // No WeChat here: the SDK gets the request for the app's registered id and finds no WeChat to take it
        until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed for wechat app")));
        // Every createWXAPI line logged carries the id string checked here.
        assertTrue(ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("createWXAPI")).allMatch(l -> l.msg.contains("YOUR_WECHAT_APP_ID")));
    }

    @Test
    public void myProfileIsEditedWithItsAlbum() throws IOException {
        MainActivity main = me(newUser(1));
        tap(main, R.id.user_personinfo_layout);
        EditPersonInfoActivity edit = next(main, EditPersonInfoActivity.class);
        // rows holds the profile fields, and album holds the photo grid on the edit screen.
        RecyclerView rows = edit.findViewById(R.id.epi_personinfo_rv), album = edit.findViewById(R.id.user_album_rv);
        until(() -> shows(rows, "教师"));
        // Tapping album cell 1 opens a dialog, and item 1 of its list leads to the picker answered
        // next.
        tapRow(album, 1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list)).performItemClick(null, 1, 1);
        answer(edit, 1, 0);
        // One picked file uploads, and the edit screen's grid goes from 2 to 3.
        until(() -> album.getAdapter().getItemCount() == 3);
        tapRow(album, 0);
        SetFireAlbumActivity photo = next(edit, SetFireAlbumActivity.class);
        tap(photo, R.id.asfa_delete_tv);
        dialogButton(DialogAction.POSITIVE);
        // After one of the two photos is deleted, the viewer shows 1/1 and the server holds one
        // photo.
        until(() -> shows(photo, "1/1"));
        assertEquals(1, albums().size());
        back(edit, photo);
        // back hands the deletion to the edit screen, whose grid goes from 3 to 2.
        assertEquals(2, album.getAdapter().getItemCount());
        // of two photos one can't be uploaded: the progress closes, the other's later upload changes nothing
        tapRow(album, 1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list)).performItemClick(null, 1, 1);
        // Two files, the first of them empty, so one upload fails.
        answer(edit, 2, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> ShadowToast.showedToast("图片上传失败,请重试") && !progress.isShowing());

        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cpi_et)).setText("新名字");
        // Tapping the first intro row fills the intro field. Its trimmed text is what must show on
        // the page and be saved.
        tapRow(edit.findViewById(R.id.epi_intro_rv), 0);
        String intro = ((TextView) edit.findViewById(R.id.epi_intro_et)).getText().toString().trim();
        // Saving finishes the edit screen, and returned hands its result to the main screen.
        tap(edit, R.id.ctb_right);
        returned(main, edit);
        until(() -> shows(main, "新名字") && shows(main, intro));
        // The server's intro field holds the same text the page shows.
        assertEquals(intro, post("mobile/user/get_user_info", "app_token", token()).getAsJsonObject("data").get("intro").getAsString());
    }

    @Test
    public void photoAndProfileRefusals() {
        MainActivity main = me(newUser(1));
        until(() -> grid(main).getItemCount() == 2);
        SetFireAlbumActivity photo = cell(main, 0, SetFireAlbumActivity.class);
        assertEquals(View.GONE, photo.findViewById(R.id.asfa_fee_tv).getVisibility()); // paid photos are women's
        // deleted meanwhile on another phone: the server's refusal is shown, nothing changes
        post("mobile/user_albums/delete_user_albums", "app_token", token(), "id", albums().get(0).getAsJsonObject().get("id").getAsString());
        // After the server-side delete, the burn tap is refused with the server's message.
        tap(photo, R.id.asfa_fire_tv);
        until(() -> "照片不存在".equals(ShadowToast.getTextOfLatestToast()));
        back(main, photo);
        // The grid's item still has isFire false, so the refusal changed nothing locally.
        assertTrue(!((CustviewholderUserImgAdapter) grid(main)).getImages().get(0).isFire);

        tap(main, R.id.user_personinfo_layout);
        EditPersonInfoActivity edit = next(main, EditPersonInfoActivity.class);
        RecyclerView rows = edit.findViewById(R.id.epi_personinfo_rv);
        until(() -> shows(rows, "教师") && rows.findViewHolderForAdapterPosition(0) != null);
        ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cpi_et)).setText("");
        // Saving with an empty nickname shows a toast and keeps the screen open.
        tap(edit, R.id.ctb_right);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }
}
