/*
 * Exercises one chat screen against the IM setup from ImTest. It covers history and text with an
 * emoji, voice sent by holding a button, pictures from the gallery strip and from the camera,
 * playback and the full-screen viewer, resending a failed picture, and the details screens for a
 * partner and for a group. Each test makes two accounts and has the partner write first, then
 * opens the chat from the home screen. Outcomes are read from the message adapter's row count,
 * from an account's stored entries (partner, type, text, read flag, state), and from the other
 * side's conversation list.
 */
package com.elvonex.android.elehui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.dao.chat.IMChatHelper;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.message.photoview.ImageDetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** One chat: its history, sending text, emoji, voice and pictures, playing and viewing, details. */
public class ChattingTest extends ImTest {

    @Test
    public void chatShowsItsHistoryAndSendsTextWithEmoji() throws Exception {
        String me = account("13920000001", "张三");
        String li = account("13920000002", "李四");
        sendText(li, "李四", me, "早");
        ELeHuiChattingActivity chat = openChat(home("13920000001"), "李四");
        assertTrue(texts(lastRow(chat)).contains("早"));

        type(chat, R.id.et_send, "你好");
        click(chat, R.id.iv_face);
        // firstFace finds the first grid inside the emoji pager, and clicking position 0 there
        // puts [1f601] after the typed text.
        firstFace(chat.findViewById(R.id.face_viewpager)).performItemClick(null, 0, 0);
        click(chat, R.id.emoji_send);
        // Two rows: the partner's greeting and the message just sent.
        assertEquals(2, messages(chat).getAdapter().getCount());
        assertTrue(texts(lastRow(chat)).contains("你好[1f601]"));

        // 李四 logs in on this phone: the message came as text with the emoji in it.
        assertEquals(Arrays.asList("张三 你好[1f601] (1)"), conversations(home("13920000002")));
        // On the receiving side the stored text holds the emoji itself, the UTF-16 pair D83D DE01
        // for U+1F601, while the conversation list shows the [1f601] form.
        assertEquals(Arrays.asList(me + " 0 你好\uD83D\uDE01 read=0 state=1"), stored(li));
    }

    /**
     * The Microphone shadow replaces MediaRecorder for this test only, so starting a recording
     * writes a file.
     */
    @Test
    @Config(shadows = Microphone.class)
    public void holdingTheButtonSendsVoiceAndAShortPressIsDropped() throws Exception {
        String me = account("13920000011", "张三");
        String li = account("13920000012", "李四");
        sendText(li, "李四", me, "说句话");
        ELeHuiChattingActivity chat = openChat(home("13920000011"), "李四");
        click(chat, R.id.iv_voice);
        View button = chat.findViewById(R.id.tv_send);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Holding the button for 1600 ms sends a voice message, stored as type 2 with text [语音]
        // and state 0.
        hold(button, 1600);
        assertEquals(2, messages(chat).getAdapter().getCount());
        View row = lastRow(chat);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_voice).getVisibility());
        assertEquals(li + " 2 [语音] read=1 state=0", stored(me).get(1));

        // A 300 ms hold is too short: a toast shows, and neither the rows nor the stored entries
        // grow.
        hold(button, 300);
        assertEquals("时间太短！", lastToast());
        assertEquals(2, messages(chat).getAdapter().getCount());
        assertEquals(2, stored(me).size());
    }

    @Test
    public void picturesGoFromTheStripAndFromTheCamera() throws Exception {
        String me = account("13920000021", "张三");
        String li = account("13920000022", "李四");
        // The gallery list gains one written file, so the strip shows exactly one picture.
        gallery.add(file("g13920000021.jpg", "gallery picture").getPath());
        sendText(li, "李四", me, "发张照片");
        ELeHuiChattingActivity chat = openChat(home("13920000021"), "李四");

        click(chat, R.id.iv_more);
        ViewGroup strip = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.lv_image)).getChildAt(0);
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).performClick();
        Button camera = chat.findViewById(R.id.checkFromCamera);
        // Once a picture is picked, the camera button becomes a send button with the count, 发送(1)
        // for one.
        assertEquals("发送(1)", camera.getText().toString());
        click(chat, R.id.checkFromCamera);
        later(300);
        waitFor(() -> messages(chat).getAdapter().getCount() == 2);

        click(chat, R.id.iv_more);
        // With the selection sent, the button reads 相机 again, and pressing it now starts the
        // camera.
        assertEquals("相机", camera.getText().toString());
        click(chat, R.id.checkFromCamera);
        later(300);
        Intent shot = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The capture intent's EXTRA_OUTPUT names the file the app expects; the test writes the
        // photo there before handing back RESULT_OK.
        File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), "camera picture".getBytes());
        shadowOf(chat).receiveResult(shot, Activity.RESULT_OK, null);
        later(10);
        assertEquals(3, messages(chat).getAdapter().getCount());
        // The partner's text now shows read=1, and both pictures are stored as type 1 with state
        // 0.
        assertEquals(Arrays.asList(li + " 0 发张照片 read=1 state=1", li + " 1 [图片] read=1 state=0",
                li + " 1 [图片] read=1 state=0"), stored(me));
    }

    @Test
    public void voicePlaysOnTheSpeakerAndPicturesOpenFullScreen() throws Exception {
        String me = account("13920000031", "张三");
        String li = account("13920000032", "李四");
        sendImage(li, "李四", me, file("p13920000032.jpg", "picture"));
        sendVoice(li, "李四", me, file("v13920000032.amr", "voice"));
        ELeHuiChattingActivity chat = openChat(home("13920000031"), "李四");
        // Both files must be on the phone first, the voice under /chat and the picture under
        // /.image.
        waitFor(() -> received("/chat", "v13920000032.amr").length() > 0 && received("/.image", "p13920000032.jpg").length() > 0);
        // Every media source now reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The voice was sent last, so it is the last row, while the picture is row 0.
        ImageView voice = lastRow(chat).findViewById(R.id.iv_voice);
        voice.performClick();
        // A playing voice runs the row's animation and routes sound to the speaker.
        assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
        assertTrue(((AudioManager) chat.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        row(chat, 0).findViewById(R.id.iv_image).performClick();
        ImageDetailsActivity picture = next(chat, ImageDetailsActivity.class);
        // The viewer is given a one-item paths list holding the downloaded picture, and it shows
        // 1/1.
        assertEquals(Arrays.asList(received("/.image", "p13920000032.jpg").getPath()),
                picture.getIntent().getStringArrayListExtra("paths"));
        assertTrue(shown(picture).contains("1/1"));
    }

    @Test
    public void aFailedPictureIsResentAsAPicture() throws Exception {
        String me = account("13920000041", "张三");
        String li = account("13920000042", "李四");
        // The file sits in the same folder as the written ones but is never written, so the
        // gallery entry points at nothing and the send ends in state 2.
        File missing = new File(file("x.jpg", "").getParent(), "m13920000041.jpg");
        gallery.add(missing.getPath());
        sendText(li, "李四", me, "图呢");
        ELeHuiChattingActivity chat = openChat(home("13920000041"), "李四");
        click(chat, R.id.iv_more);
        ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.lv_image)).getChildAt(0)).getChildAt(0).performClick();
        click(chat, R.id.checkFromCamera);
        later(300);
        waitFor(() -> messages(chat).getAdapter().getCount() == 2);
        View failed = lastRow(chat).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(li + " 1 [图片] read=1 state=2", stored(me).get(1));

        // A retry while the file is still absent leaves the row failed with state 2.
        failed.performClick();
        later(10);
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.msg_status).getVisibility());
        assertEquals(li + " 1 [图片] read=1 state=2", stored(me).get(1));
        // Once the file exists, the next retry succeeds and the status mark goes away.
        Files.write(missing.toPath(), "now it is there".getBytes());
        failed.performClick();
        later(10);
        assertEquals(4, messages(chat).getAdapter().getCount());
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.msg_status).getVisibility());
        // The failed row itself is now sent, and no copy is added.
        assertEquals(Arrays.asList(li + " 0 图呢 read=1 state=1", li + " 1 [图片] read=1 state=0"), stored(me));
        // The partner sees one unread picture from 张三.
        assertEquals(Arrays.asList("张三 [图片] (1)"), conversations(home("13920000042")));
        // The resent picture also arrives as a file under /.image with its own name.
        waitFor(() -> received("/.image", "m13920000041.jpg").length() > 0);
    }

    @Test
    public void detailsShowTheChatPartner() throws Exception {
        String me = account("13920000051", "张三");
        String li = account("13920000052", "李四");
        sendText(li, "李四", me, "你好");
        ELeHuiChattingActivity chat = openChat(home("13920000051"), "李四");
        click(chat, R.id.iv_info);
        ELeHuiChattingGroupDetails details = next(chat, ELeHuiChattingGroupDetails.class);
        // For a one-to-one chat the groupID extra holds the partner's id, and the grid lists only
        // the partner.
        assertEquals(li, details.getIntent().getStringExtra("groupID"));
        GridView people = details.findViewById(R.id.personGridView);
        assertEquals(1, people.getAdapter().getCount());
        assertTrue(texts(people.getAdapter().getView(0, null, people)).contains("李四"));
        assertTrue(shown(details).contains("聊天人员"));
    }

    @Test
    public void groupDetailsShowTheMembers() throws Exception {
        String me = account("13920000061", "张三");
        String li = account("13920000062", "李四");
        sendText(li, "李四", me, "你好");
        ELeHuiMainFragmentActivity home = home("13920000061");
        String[] group = new String[1];
        // createGroup reports back through a main-looper Handler; getString with the current value
        // as default keeps an id already found if a later message carries none.
        IMChatHelper.getInstance(home).createGroup("小组", "", me, new String[] {li}, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                group[0] = msg.getData().getString("groupid", group[0]);
            }
        });
        waitFor(() -> group[0] != null);
        ELeHuiChattingGroupDetails details = open(ELeHuiChattingGroupDetails.class, new Intent().putExtra("groupID", group[0]));
        GridView people = details.findViewById(R.id.personGridView);
        waitFor(() -> people.getAdapter() != null);
        // Members come in order: the creator first, then the invited partner.
        assertEquals(2, people.getAdapter().getCount());
        assertTrue(texts(people.getAdapter().getView(0, null, people)).contains("张三"));
        assertTrue(texts(people.getAdapter().getView(1, null, people)).contains("李四"));
    }

    /**
     * Depth-first search: returns the view itself if it is a GridView, otherwise the first
     * GridView among its children in order, or null when there is none, a null view included.
     */
    private static GridView firstFace(View pager) {
        if (pager instanceof GridView) {
            return (GridView) pager;
        }
        for (int i = 0; pager instanceof ViewGroup && i < ((ViewGroup) pager).getChildCount(); i++) {
            GridView found = firstFace(((ViewGroup) pager).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The phone's microphone: what it records is written to the recorder's file when it starts. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * After the shadow's own start, writes 1300 zero bytes to the output path, so each started
         * recording leaves a non-empty file; a failed write fails the test.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[1300]);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
