/*
 * Exercises the "me" tab and the profile screen under Robolectric: the tab's name and avatar, the
 * stored fields the profile lists, the avatar path through pick or camera, crop and upload, and
 * each field editor. Every test first builds a registered, logged-in account through meTab. Editor
 * tests keep the profile screen's controller in the profile field, so that once an editor saves
 * and finishes, back() can bring the same profile instance to the front again and the test can
 * wait for it to show the new value.
 */
package com.elvonex.android.elehui.self;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.ELeHuiAgendaImageActivity;
import com.elvonex.android.elehui.view.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The profile: the tab's name and avatar, the profile screen and its editors. */
public class ProfileTest extends SelfTest {
    /**
     * Read once, when the class loads, from a path relative to the working directory. If the read
     * fails, the AssertionError comes out of class initialisation and fails every test in the
     * class.
     */
    private static final byte[] PNG = png();
    /**
     * Set by profile() or directly by a test. saveAndSee reads it, so it must hold the profile
     * that opened the editor.
     */
    private ActivityController<ELeHuiEditSelfMsg> profile;

    private static byte[] png() {
        try {
            return Files.readAllBytes(Paths.get("src/main/res/drawable/elehui_on.png"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The tab of a new account, then its profile screen. */
    private ELeHuiEditSelfMsg profile(String phone) throws Exception {
        // The account is named 王五 and has no extra profile fields.
        profile = open(meTab(phone, "王五"), R.id.personMsgRl, ELeHuiEditSelfMsg.class);
        return profile.get();
    }

    /** Opens a text editor from its profile row, types the value and saves; the profile then shows it. */
    private void typeAndSee(String phone, int row, Class<? extends Activity> editor, int shownId, String value) throws Exception {
        Activity screen = open(profile(phone), row, editor).get();
        // Every text editor takes its input in a view with the id personName, including the
        // address, QQ and wechat editors.
        type(screen, R.id.personName, value);
        saveAndSee(screen, shownId, value);
    }

    /** Saves with the editor's 完成, comes back to the profile and waits until it shows the value. */
    private void saveAndSee(Activity editor, int shownId, String value) {
        click(editor, R.id.button_forward);
        // The editor has to finish before the profile is cycled through pause, stop, restart and
        // resume to return it to the front.
        waitFor(editor::isFinishing);
        // This is polled rather than asserted, because the profile may only show the saved value
        // some time after it resumes.
        waitFor(() -> value.equals(text(back(profile), shownId)));
    }

    @Test
    public void tabShowsNameAndAvatarWhichOpensFullSize() throws Exception {
        Host tab = meTab("13900140001", "张三丰");
        // The tab shows part of the name. For the three-character 张三丰 that is the last two
        // characters, 三丰, shown while the account has no photo.
        assertEquals("三丰", text(tab, R.id.heartv));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.heartv).getVisibility());

        String photo = server.keep(PNG, "me.png");
        account.put("photo", photo);
        // A new tab is built because the first one loaded the account before it had a photo.
        Host again = tab("张三丰");
        assertEquals(View.VISIBLE, again.findViewById(R.id.heardImg).getVisibility());
        click(again, R.id.heardImg);
        ELeHuiAgendaImageActivity viewer = next(again, ELeHuiAgendaImageActivity.class);
        assertEquals(photo, viewer.getIntent().getStringExtra("imageurl"));
        // The viewer is opened with a flagnum of 2, where the fallback value would read as 0.
        assertEquals(2, viewer.getIntent().getIntExtra("flagnum", 0));
    }

    @Test
    public void profileShowsWhatIsStored() throws Exception {
        // The extra arguments are key/value pairs stored on the account before login. The stored
        // sex "0" must appear on screen as 男.
        Host tab = meTab("13900140002", "赵六", "sex", "0", "birthday", "1988-08-08", "address", "北京市海淀区", "qq", "12345", "wechat", "zhao6");
        ELeHuiEditSelfMsg screen = open(tab, R.id.personMsgRl, ELeHuiEditSelfMsg.class).get();
        String shown = shown(screen);
        for (String value : new String[] {"赵六", "男", "1988-08-08", "北京市海淀区", "12345", "zhao6", "13900140002"}) {
            // Each value has to be followed by " | " in the shown text, so it matches as a whole
            // entry and not as part of a longer one. The whole text becomes the failure message.
            assertTrue(shown, shown.contains(value + " | "));
        }
    }

    @Test
    public void avatarPickedOrShotIsCroppedAndUploaded() throws Exception {
        ELeHuiEditSelfMsg screen = profile("13900140003");
        // The temp file serves as the gallery pick, and later as the cropped picture for the
        // camera path as well.
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), PNG);

        click(screen, R.id.personImgRel);
        later(300);
        // In the chooser, invitationMore leads to the gallery pick and exitOrganization to the
        // camera, as the intent actions asserted below show.
        click(screen, R.id.invitationMore);
        later(300);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After a pick, the screen asks for a crop. crop() answers it with the picked bytes
        // unchanged.
        crop(screen, picked);
        // The app's login record gets a photo only once the upload has finished.
        waitFor(() -> ELeHuiApplication.getApplication().getLoginBeen().getPhoto() != null);
        assertEquals(account.getString("photo"), ELeHuiApplication.getApplication().getLoginBeen().getPhoto());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.personHeard).getVisibility());
        // The stored photo URL serves exactly the original PNG, because the crop passed the bytes
        // through unchanged.
        try (InputStream served = new URL(account.getString("photo")).openStream()) {
            assertArrayEquals(PNG, served.readAllBytes());
        }
        // The first URL is kept so the test can tell when the second upload has replaced it.
        String first = account.getString("photo");

        click(screen, R.id.personImgRel);
        later(300);
        click(screen, R.id.exitOrganization);
        later(300);
        Intent shoot = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", shoot.getAction());
        // A camera returns no data. The picture goes to the output Uri the screen passed in, and
        // the test writes it there.
        Files.write(Paths.get(((Uri) shoot.getParcelableExtra("output")).getPath()), PNG);
        shadowOf(screen).receiveResult(shoot, Activity.RESULT_OK, null);
        crop(screen, picked);
        // The second upload has to produce a URL different from the first, or this wait never
        // ends.
        waitFor(() -> !first.equals(ELeHuiApplication.getApplication().getLoginBeen().getPhoto()));
        assertEquals(account.getString("photo"), ELeHuiApplication.getApplication().getLoginBeen().getPhoto());
    }

    /** Answers the crop screen: it writes the cropped picture where it was asked to. */
    private static void crop(Activity screen, File picture) throws Exception {
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra("output");
        // The crop output is simply the input picture's bytes, written where the screen asked.
        Files.write(Paths.get(out.getPath()), Files.readAllBytes(picture.toPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void editName() throws Exception {
        // The value includes a space and a plus sign, which must reach the server and come back
        // unchanged.
        typeAndSee("13900140004", R.id.personNameRl, ELeHuiEditName.class, R.id.personName, "李 四+");
    }

    @Test
    public void editAddress() throws Exception {
        // The ampersand and the space must also survive the round trip through the server.
        typeAndSee("13900140005", R.id.personAddressRl, ELeHuiEditAddress.class, R.id.personAddress, "上海市 徐汇区&1号");
    }

    @Test
    public void editSex() throws Exception {
        // The sex editor saves when a choice is tapped and has no 完成 step.
        ELeHuiEditSex editor = open(profile("13900140006"), R.id.personSexRl, ELeHuiEditSex.class).get();
        click(editor, R.id.sexBoy);
        waitFor(editor::isFinishing);
        waitFor(() -> "男".equals(text(back(profile), R.id.personSex)));
    }

    @Test
    public void editBirthdayPickerOpensOnTheStoredMonth() throws Exception {
        profile = open(meTab("13900140007", "钱七", "birthday", "1990-12-05"), R.id.personMsgRl, ELeHuiEditSelfMsg.class);
        // The birthday is edited on the screen behind personPostRl, and the profile shows it in
        // personPost.
        ELeHuiEditPost editor = open(profile.get(), R.id.personPostRl, ELeHuiEditPost.class).get();

        click(editor, R.id.personBirthday);
        // The date picker is the newest popup window the application has shown.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView month = picker.findViewById(R.id.wv_month);
        // The month wheel starts on the stored month, "12" for 1990-12-05.
        assertEquals("12", month.getAdapter().getItem(month.getCurrentItem()));
        // Wheel indexes start at month 1, so index 2 is "03". The year and day stay the same,
        // which gives 1990-03-05.
        month.setCurrentItem(2);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("1990-03-05", text(editor, R.id.personBirthday));
        saveAndSee(editor, R.id.personPost, "1990-03-05");
    }

    @Test
    public void editQQ() throws Exception {
        typeAndSee("13900140008", R.id.personQQRl, ELeHuiEditQQ.class, R.id.personQQ, "998877");
    }

    @Test
    public void editWechat() throws Exception {
        typeAndSee("13900140009", R.id.personWatchRl, ELeHuiEditWatch.class, R.id.personWatch, "wx_王五");
    }
}
