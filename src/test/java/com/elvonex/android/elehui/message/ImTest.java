package com.elvonex.android.elehui.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonex.android.elehui.AppTest;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.chat.ChatMessageBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.provide.ChatMessageProvide;
import com.elvonex.android.elehui.view.PullToRefreshListView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat on the IM stand-in: a test's own sends come from another account, the way that account's
 * phone would send them; the device under test logs in through the home screen.
 */
public abstract class ImTest extends AppTest {

    /** The phone's gallery as MediaStore answers it: image paths, oldest first. */
    static final List<String> gallery = new ArrayList<>();

    @Before
    public void freshPhone() throws Exception {
        // A new app process on this test's phone: the IM device starts unset.
        ECDevice.unInitial();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        gallery.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Registers an account; answers its IM account. */
    static String account(String phone, String name) throws Exception {
        return register(phone, name, "pw1234", name + "的组织" + phone).getString("IMAccount");
    }

    /** The account logs in on this phone and opens the home screen, on its message tab. */
    static ELeHuiMainFragmentActivity home(String phone) throws Exception {
        logIn(phone, "pw1234");
        ELeHuiMainFragmentActivity home = Robolectric.buildActivity(ELeHuiMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** What the other account's phone sends: its name rides along as the app's user data. */
    static void send(String from, String fromName, String to, ECMessage.Type type, ECMessageBody body) {
        ECMessage msg = ECMessage.createECMessage(type);
        msg.setForm(from);
        msg.setTo(to);
        msg.setMsgTime(System.currentTimeMillis());
        msg.setUserData("{\"isSystemNotice\":\"0\",\"personName\":\"" + fromName + "\",\"headerImgUrl\":\"\"}");
        msg.setBody(body);
        ECDevice.getECChatManager().sendMessage(msg, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sendText(String from, String fromName, String to, String text) {
        send(from, fromName, to, ECMessage.Type.TXT, new ECTextMessageBody(text));
    }

    static void sendImage(String from, String fromName, String to, File file) {
        ECImageMessageBody body = new ECImageMessageBody();
        body.setFileName(file.getName());
        body.setLocalUrl(file.getPath());
        send(from, fromName, to, ECMessage.Type.IMAGE, body);
    }

    static void sendVoice(String from, String fromName, String to, File file) {
        send(from, fromName, to, ECMessage.Type.VOICE, new ECVoiceMessageBody(file, 0));
    }

    /** A file on the other phone (or this phone's gallery) with the given text as its bytes. */
    static File file(String name, String bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Where this phone keeps received pictures and voice. */
    static File received(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory(), Config.FILEPATH + folder + "/" + name);
    }

    /** The rows of the message tab as shown: name, last message and unread count if any. */
    static List<String> conversations(ELeHuiMainFragmentActivity home) {
        ListView list = home.findViewById(R.id.chat_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView count = row.findViewById(R.id.tv_number);
            rows.add(text(row, R.id.tv_name) + " " + text(row, R.id.tv_content)
                    + (count.getVisibility() == View.VISIBLE ? " (" + count.getText() + ")" : ""));
        }
        return rows;
    }

    /** Taps the conversation named so on the message tab; answers the chat screen it opens. */
    static ELeHuiChattingActivity openChat(ELeHuiMainFragmentActivity home, String name) {
        ListView list = home.findViewById(R.id.chat_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (conversations(home).get(i).startsWith(name + " ")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ELeHuiChattingActivity chat = next(home, ELeHuiChattingActivity.class);
                // The window gives the input field the focus, as a phone does; the host leaves it unset.
                shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.et_send));
                return chat;
            }
        }
        throw new AssertionError("no conversation " + name + " in " + conversations(home));
    }

    /** The message list of a chat screen. */
    static ListView messages(ELeHuiChattingActivity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
    }

    /** A chat row as the screen draws it. */
    static View row(ELeHuiChattingActivity chat, int position) {
        ListView list = messages(chat);
        return list.getAdapter().getView(position, null, list);
    }

    static View lastRow(ELeHuiChattingActivity chat) {
        return row(chat, messages(chat).getAdapter().getCount() - 1);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** This phone's stored messages of the account: type, text and read flag, oldest first. */
    static List<String> stored(String me) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatMessageProvide.CONTENT_URI,
                new String[] { ChatMessageBean.ROOMID, ChatMessageBean.MESSAGETYPE, ChatMessageBean.TEXTBODY,
                        ChatMessageBean.ISREAD, ChatMessageBean.MESSAGESTATE },
                ChatMessageBean.MYID + "=?", new String[] { me }, ChatMessageBean.ID)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " read=" + c.getString(3)
                        + " state=" + c.getString(4));
            }
        }
        return rows;
    }

    /** The phone's back key. */
    static void back(android.app.Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the view, holds it for millis (the recorder times it by the wall clock) and lets go. */
    static void hold(View view, long millis) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        Thread.sleep(millis);
        later(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown in the view, in order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The phone's MediaStore images: the gallery's paths, in the order asked for (oldest first). */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
            for (String path : gallery) {
                cursor.addRow(new Object[] { path });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
