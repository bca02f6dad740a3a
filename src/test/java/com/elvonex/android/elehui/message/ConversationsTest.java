/*
 * Tests the home screen's message tab: logging in to IM on reaching home, live and offline
 * delivery with their files, how the conversation list names and counts entries, logging out from
 * settings, and system notices. In conversations(), each entry reads partner name, newest text
 * and, while unread, the unread count in brackets. So 李四 三 (2) means two unread messages from 李四
 * with 三 the latest. stored() lists an account's saved messages.
 */
package com.elvonex.android.elehui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;
import com.elvonex.android.elehui.self.SettingActivity;

import android.content.Intent;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Test;

import java.nio.file.Files;
import java.util.Arrays;

/** The message tab: logging in to IM, receiving, the conversation list, and logging out. */
public class ConversationsTest extends ImTest {

    @Test
    public void homeScreenLogsInToImAndMessagesArriveLive() throws Exception {
        String me = account("13910000001", "张三");
        String li = account("13910000002", "李四");
        ELeHuiMainFragmentActivity home = home("13910000001");
        // A fresh account's list is empty, so the entry below comes only from the live message.
        assertEquals(Arrays.asList(), conversations(home));

        sendText(li, "李四", me, "在吗");
        assertEquals(Arrays.asList("李四 在吗 (1)"), conversations(home));
        assertEquals(Arrays.asList(li + " 0 在吗 read=0 state=1"), stored(me));
    }

    @Test
    public void messagesSentWhileAwayArriveAtLoginWithTheirFiles() throws Exception {
        String me = account("13910000011", "张三");
        String li = account("13910000012", "李四");
        String wang = account("13910000013", "王五");
        sendText(li, "李四", me, "看看这个");
        sendImage(li, "李四", me, file("p13910000012.jpg", "picture bytes"));
        sendVoice(li, "李四", me, file("v13910000012.amr", "voice bytes"));
        // The message to 王五 must not reach 张三's store.
        sendText(li, "李四", wang, "不是给张三的");

        ELeHuiMainFragmentActivity home = home("13910000011");
        // Three messages collapse into one entry showing the newest, the voice, with a count of 3.
        assertEquals(Arrays.asList("李四 [语音] (3)"), conversations(home));
        assertEquals(Arrays.asList(li + " 0 看看这个 read=0 state=1", li + " 1 [图片] read=0 state=1",
                li + " 2 [语音] read=0 state=1"), stored(me));
        // Picture and voice are fetched after login, the picture under /.image and the voice under
        // /chat, with their bytes intact.
        waitFor(() -> received("/.image", "p13910000012.jpg").length() > 0 && received("/chat", "v13910000012.amr").length() > 0);
        assertEquals("picture bytes", Files.readString(received("/.image", "p13910000012.jpg").toPath()));
        assertEquals("voice bytes", Files.readString(received("/chat", "v13910000012.amr").toPath()));
    }

    @Test
    public void eachConversationShowsOnceUnderThePartnerWithItsNewestMessage() throws Exception {
        String me = account("13910000021", "张三");
        String li = account("13910000022", "李四");
        String wang = account("13910000023", "王五");
        sendText(li, "李四", me, "一");
        sendText(wang, "王五", me, "二");
        sendText(li, "李四", me, "三");
        ELeHuiMainFragmentActivity home = home("13910000021");
        assertEquals(Arrays.asList("李四 三 (2)", "王五 二 (1)"), conversations(home));

        ELeHuiChattingActivity chat = openChat(home, "李四");
        assertEquals("李四", text(chat.getWindow().getDecorView(), R.id.title_Name));
        type(chat, R.id.et_send, "好的");
        click(chat, R.id.emoji_send);
        // Leaving the chat with iv_back and moving time on refreshes the list: 李四's entry now
        // shows my reply and no count.
        click(chat, R.id.iv_back);
        later(10);
        // Named after the partner though I wrote last.
        assertEquals(Arrays.asList("李四 好的", "王五 二 (1)"), conversations(home));

        chat = openChat(home, "王五");
        assertEquals("王五", text(chat.getWindow().getDecorView(), R.id.title_Name));
        assertTrue(texts(lastRow(chat)).contains("二"));
        // Leaving by back() instead clears 王五's count as well.
        back(chat);
        // Reloaded again: still one entry each.
        assertEquals(Arrays.asList("李四 好的", "王五 二"), conversations(home));
    }

    @Test
    public void aMessageBelongsToItsSendersChatAndCountsUnreadUntilRead() throws Exception {
        String me = account("13910000031", "张三");
        String li = account("13910000032", "李四");
        String wang = account("13910000033", "王五");
        sendText(li, "李四", me, "一");
        sendText(li, "李四", me, "二");
        ELeHuiMainFragmentActivity home = home("13910000031");
        // This one arrives while home is shown, on top of the two that were waiting.
        sendText(li, "李四", me, "三");
        assertEquals(Arrays.asList("李四 三 (3)"), conversations(home));

        ELeHuiChattingActivity chat = openChat(home, "李四");
        // Opening the chat clears the count at once.
        assertEquals(Arrays.asList("李四 三"), conversations(home));
        int shown = messages(chat).getAdapter().getCount();
        sendText(wang, "王五", me, "别的会话");
        // A message from 王五 adds no row to the open chat with 李四, while one from 李四 adds exactly
        // one.
        assertEquals(shown, messages(chat).getAdapter().getCount());
        sendText(li, "李四", me, "四");
        assertEquals(shown + 1, messages(chat).getAdapter().getCount());
        assertTrue(texts(lastRow(chat)).contains("四"));

        back(chat);
        // 王五's unread message keeps its count while 李四's is cleared.
        assertEquals(Arrays.asList("李四 四", "王五 别的会话 (1)"), conversations(home));
    }

    @Test
    public void loggingOutInTheSettingsLogsOutOfIm() throws Exception {
        String me = account("13910000041", "张三");
        String li = account("13910000042", "李四");
        home("13910000041");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // The exit button logs out of IM, so the message sent next is not stored for 张三 until he
        // logs in again.
        click(settings, R.id.exitBtn);

        sendText(li, "李四", me, "你走了吗");
        assertEquals(Arrays.asList(), stored(me));
        ELeHuiMainFragmentActivity home = home("13910000041");
        assertEquals(Arrays.asList("李四 你走了吗 (1)"), conversations(home));
    }

    @Test
    public void aSystemNoticeIsStoredAndShownOnce() throws Exception {
        String me = account("13910000051", "张三");
        String li = account("13910000052", "李四");
        String wang = account("13910000053", "王五");
        ELeHuiMainFragmentActivity home = home("13910000051");
        sendText(li, "李四", me, "在吗");
        notice(li, me, "系统已更新");
        // 王五 never wrote before, so the phone holds no info on him.
        notice(wang, me, "系统维护");

        // Both notices are stored as ordinary text entries next to the text from 李四.
        assertEquals(Arrays.asList(li + " 0 在吗 read=0 state=1", li + " 0 系统已更新 read=0 state=1",
                wang + " 0 系统维护 read=0 state=1"), stored(me));
        // The chat with 李四 holds two rows, his text and his notice, so each is shown once.
        assertEquals(2, messages(openChat(home, "李四")).getAdapter().getCount());
    }

    /** A notice carries a plain word as its user data, no JSON fields. */
    private void notice(String from, String to, String text) {
        // Builds the message by hand, sends it through the SDK chat manager with no callback, then
        // idles the main looper so whatever the send posts to the main thread has run before
        // notice returns.
        ECMessage notice = ECMessage.createECMessage(ECMessage.Type.TXT);
        // setForm is the SDK's setter for the sender.
        notice.setForm(from);
        notice.setTo(to);
        notice.setMsgTime(System.currentTimeMillis());
        notice.setUserData("系统通知");
        notice.setBody(new ECTextMessageBody(text));
        ECDevice.getECChatManager().sendMessage(notice, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
