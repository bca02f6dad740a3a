/*
 * Renders a chat conversation as list rows, where each bean becomes a system notice or a sent or
 * received text, image or voice bubble. getView copies the bean into shared fields and picks a
 * layout through getItemViewType and createViewByMessage. It caches a ViewHolder in the view's tag
 * and in mpah by position, then binds the timestamp, history marker, nickname, send state, content
 * and avatar. Image taps open ImageDetailsActivity with every image path in the list. Voice taps
 * go through voiceImage and playVoice, which share one MediaPlayer, one AnimationDrawable and the
 * last played position.
 */
package com.elvonex.android.elehui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.chat.ELeHuiChatListBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.IMChatHelper;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.message.emoji.EmojiParser;
import com.elvonex.android.elehui.message.emoji.ParseEmojiMsgUtil;
import com.elvonex.android.elehui.message.photoview.ImageDetailsActivity;
import com.elvonex.android.elehui.util.ELeHuiChatDateUtil;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChattingAdapter extends LvChatBaseAdapter {
    private Context context;
    /**
     * Per-row values copied from the bean at the start of each getView call and overwritten by the
     * next one. The click listeners read list.get(position) instead, because by the time a tap
     * arrives these fields hold whichever row was bound last.
     */
    private String messagetype, content, messagestate, sendtime, PersonId, PersonReceiveId, image, nickname, isGroup;
    /**
     * The six row kinds numbered 0 to 5, matching getViewTypeCount's 6; each selects one layout in
     * createViewByMessage.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    private static final int MESSAGE_TYPE_RECV_VOICE = 4;
    private static final int MESSAGE_TYPE_SENT_VOICE = 5;
    List<ELeHuiChatListBean> list;
    IMChatHelper imchathelper;
    private AnimationDrawable voiceAnimation = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Maps a list position to the holder last bound there, so voiceImage can reach a row's voice
     * icon. Because holders are recycled, several positions can point at the same holder.
     */
    private Map<Integer, ViewHolder> mpah = new HashMap<Integer, ViewHolder>();
    /**
     * Position of the row whose voice playVoice last started; voiceImage compares the tapped
     * position with it to decide whether to toggle off or switch rows.
     */
    private int oldvoiceposi = 99999999;
    /**
     * IM account of the logged-in user, read once in the constructor; rows whose PersonId equals
     * it are treated as sent.
     */
    private String myperson = "";
    private ArrayList<String> listimg = new ArrayList<>();
    /**
     * Count of history messages used to place the history marker row; it can be replaced later
     * through setMessageHis.
     */
    private int hismsg = 0;
    private String chatid;
    private RequestManager rm;

    public ChattingAdapter(Context context, List<ELeHuiChatListBean> list, int hismsg1, String chatid) {
        this.context = context;
        this.list = list;
        this.hismsg = hismsg1;
        this.chatid = chatid;
        // Glide is bound to the application context, so avatar loads are not tied to the lifecycle
        // of the passed context.
        rm = Glide.with(context.getApplicationContext());
        myperson = ELeHuiApplication.getApplication().getLoginBeen().getIMAccount();
        imchathelper = IMChatHelper.getInstance(this.context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row identity comes only from position.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ELeHuiChatListBean chat = list.get(position);
        boolean showTimer = false;
        String lasttime = "";
        // The first row always shows its time; later rows compare with the previous row's send
        // time below.
        if (position == 0) {
            showTimer = true;
        } else if (position != 0) {
            lasttime = list.get(position - 1).getSendTime();
        }
        messagetype = chat.getMessageType();
        content = chat.getContent();
        messagestate = chat.getMessageState();
        sendtime = chat.getSendTime();
        PersonId = chat.getPersonId();
        image = chat.getHeadImage();
        nickname = chat.getPersonName();
        isGroup = chat.getIsGroup();
        // Both send times are parsed as longs, so a non-numeric value throws here. For example, a
        // previous time of 1000 and a current time of 181000 differ by 180000, which turns the
        // timestamp on.
        if (position != 0 && (Long.parseLong(sendtime) - Long.parseLong(lasttime)) >= 180000) {
            showTimer = true;
        }
        // Rows from the system admin id use the notice layout and skip holders. The shown code
        // sets no tag on this view, so when it is recycled into a normal row, the null-tag check
        // below forces a fresh inflate.
        if (Config.SYSTEMADMIN.equals(PersonId)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elehui_row_notice, null);
            TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            TextView updategroup = (TextView) convertView.findViewById(R.id.updategroup);
            timestamp.setText(ELeHuiChatDateUtil.getDateString(Long.parseLong(sendtime), 3).trim());
            updategroup.setText(content);
        } else {
            int itmp = getItemViewType(position);
            ViewHolder viewHolder;
            // A recycled view is reused as is. This relies on the list passing back only views of
            // the same getItemViewType, because the holder's fields were chosen by the message
            // type it was built for.
            if (null == convertView || convertView.getTag() == null) {
                convertView = createViewByMessage(itmp, inflater, parent);
                viewHolder = new ViewHolder();
                // Only the view fields present in that message type's layout are looked up. For
                // example, tv_chatcontent stays null for image and voice holders.
                if ("0".equals(chat.getMessageType())) {
                    viewHolder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    viewHolder.tv_headimage = (TextView) convertView.findViewById(R.id.tv_userhead);
                    viewHolder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    viewHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                    viewHolder.msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    viewHolder.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_userid);
                    viewHolder.hismsg = (TextView) convertView.findViewById(R.id.message);
                } else if ("1".equals(chat.getMessageType())) {
                    viewHolder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    viewHolder.tv_headimage = (TextView) convertView.findViewById(R.id.tv_userhead);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    viewHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                    viewHolder.msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    viewHolder.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_userid);
                    viewHolder.hismsg = (TextView) convertView.findViewById(R.id.message);
                } else if ("2".equals(chat.getMessageType())) {
                    viewHolder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    viewHolder.tv_headimage = (TextView) convertView.findViewById(R.id.tv_userhead);
                    viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                    viewHolder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
                    viewHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                    viewHolder.msg_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    viewHolder.pb_sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_userid);
                    viewHolder.hismsg = (TextView) convertView.findViewById(R.id.message);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PersonReceiveId = list.get(position).getPersonReceiveId();
            if (showTimer == true) {
                viewHolder.timestamp.setVisibility(View.VISIBLE);
                viewHolder.timestamp.setText(ELeHuiChatDateUtil.getDateString(Long.parseLong(sendtime), 3).trim());
            } else {
                viewHolder.timestamp.setVisibility(View.GONE);
                viewHolder.timestamp.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }
            // The marker appears only when more than 14 history messages exist and not all rows
            // are history. With 40 rows and hismsg 20, only position 20 shows it; with hismsg
            // equal to the list size, no row does.
            if (hismsg > 14) {
                if ((list.size() - hismsg == position) && (hismsg != list.size())) {
                    viewHolder.hismsg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.hismsg.setVisibility(View.GONE);
                }
            } else {
                viewHolder.hismsg.setVisibility(View.GONE);
            }
            // This sets a default nickname text, which the group check below overrides for
            // messages from other users.
            if ("0".equals(isGroup)) {
                viewHolder.nickname.setText("");
            } else {
                viewHolder.nickname.setText(chat.getNickName());
            }
            if (viewHolder.pb_sending != null)
                viewHolder.pb_sending.setTag(sendtime);
            // A sender name is shown only in group chats, and only for messages from someone other
            // than the user or the system admin.
            if ("1".equals(isGroup) && !PersonId.equals(myperson) && !Config.SYSTEMADMIN.equals(PersonId)) {
                viewHolder.nickname.setVisibility(View.VISIBLE);
                viewHolder.nickname.setText(nickname);
            } else {
                viewHolder.nickname.setVisibility(View.INVISIBLE);
            }
            // Send state applies only to the user's own messages: "0" hides both indicators, "1"
            // shows the spinner, and "2" shows the failure icon.
            if ("0".equals(messagestate) && myperson.equals(PersonId)) {
                viewHolder.msg_status.setVisibility(View.GONE);
                viewHolder.pb_sending.setVisibility(View.GONE);
            } else if ("1".equals(messagestate) && myperson.equals(PersonId)) {
                viewHolder.pb_sending.setVisibility(View.VISIBLE);
                viewHolder.msg_status.setVisibility(View.GONE);
            } else if ("2".equals(messagestate) && myperson.equals(PersonId)) {
                viewHolder.pb_sending.setVisibility(View.GONE);
                viewHolder.msg_status.setVisibility(View.VISIBLE);
                // A tap on the failure icon resends the row as what it is: text, picture or voice.
                viewHolder.msg_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is re-read at click time. An image is resent with its file name
                        // taken from the stored path, and a voice message with its path; any other
                        // type is resent as text.
                        String content = list.get(position).getContent();
                        if ("1".equals(list.get(position).getMessageType())) {
                            imchathelper.sendImage(myperson, chatid, new File(content).getName(), content, true);
                        } else if ("2".equals(list.get(position).getMessageType())) {
                            imchathelper.sendVOICE(myperson, chatid, content, true);
                        } else {
                            imchathelper.sendText(content, myperson, chatid, true);
                        }
                    }
                });
            }
            if ("0".equals(messagetype)) {
                // Content passes through EmojiParser first, and its output is then turned into a
                // spannable with expression images by ParseEmojiMsgUtil.
                String unicode = EmojiParser.getInstance(context).parseEmoji(content);
                SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, unicode);
                viewHolder.tv_chatcontent.setText(spannableString);
                // Returning false leaves the long press unconsumed, so it can still reach other
                // handlers.
                viewHolder.tv_chatcontent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
            } else if ("1".equals(messagetype)) {

                // The image content is passed to Glide as a path or URL, and the placeholder shows
                // until it loads.
                Glide.with(context).load(content)
                        .placeholder(R.drawable.empty_photo)
                        .crossFade()
                        .into(viewHolder.iv_image);

                viewHolder.iv_image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
                viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path list is rebuilt on every tap from all image rows in list order,
                        // so it reflects messages added since the last tap.
                        listimg.clear();
                        String str;
                        for (int i = 0; i < list.size(); i++) {
                            if ("1".equals(list.get(i).getMessageType())) {
                                listimg.add(list.get(i).getContent());
                            }
                        }
                        int iposi = 0;
                        if (list.get(position).getContent() != null) {
                            // The viewer opens at the first image whose path equals this row's
                            // content. For example, with images [a, b, c] and a tap on b, iposi is
                            // 1; if nothing matches, it stays 0.
                            for (int i = 0; i < listimg.size(); i++) {
                                str = listimg.get(i);
                                if (list.get(position).getContent().equals(str)) {
                                    iposi = i;
                                    break;
                                }
                            }

                            Intent intent = new Intent(context, ImageDetailsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putStringArrayListExtra("paths", listimg);
                            intent.putExtra("image_position", iposi);
                            context.startActivity(intent);
                        } else {
                            // A null content means the image path is not there yet, so a "loading,
                            // please wait" toast is shown instead of opening the viewer.
                            ELeHuiToast.show(context, "加载中...请稍后");
                        }
                    }
                });
            } else if ("2".equals(messagetype)) {
                // Duration is estimated from the file size, not read from the audio; see
                // calculateVoiceTime.
                int voicetime = calculateVoiceTime(content);
                viewHolder.tv_length.setText(voicetime + "\"");
                if (MESSAGE_TYPE_SENT_VOICE == itmp) {
                    // The sent voice layout puts iv_voice in a LinearLayout and the received one
                    // in a RelativeLayout. Each cast must match its layout or it throws a
                    // ClassCastException.
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) viewHolder.iv_voice.getLayoutParams();
                    int iwidth = (int) ImageViewWidth(voicetime);
                    linearParams2.width = iwidth;
                    viewHolder.iv_voice.setLayoutParams(linearParams2);
                } else if (MESSAGE_TYPE_RECV_VOICE == itmp) {
                    RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) viewHolder.iv_voice.getLayoutParams();
                    int iwidth = (int) ImageViewWidth(voicetime);
                    linearParams2.width = iwidth;
                    viewHolder.iv_voice.setLayoutParams(linearParams2);
                }
                viewHolder.iv_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is read from the list at tap time; voiceImage then finds this
                        // row's icon through mpah.
                        voiceImage(list.get(position).getContent(), position);
                    }
                });

                viewHolder.iv_voice.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
            }
            // A non-empty head image is loaded as a circle. Otherwise a text avatar built from the
            // head name and nick name is shown.
            if (!TextUtils.isEmpty(chat.getHeadImage())) {
                viewHolder.iv_userhead.setVisibility(View.VISIBLE);
                viewHolder.tv_headimage.setVisibility(View.INVISIBLE);

                rm.load(chat.getHeadImage())
                        .transform(new ELeHuiGlideCircleTransform(context))
                        .placeholder(R.drawable.elehui_new_person)
                        .into(viewHolder.iv_userhead);

            } else {
                viewHolder.iv_userhead.setVisibility(View.INVISIBLE);
                viewHolder.tv_headimage.setVisibility(View.VISIBLE);
                viewHolder.tv_headimage.setText(chat.getHeadName());
                ELeHuiUtils.setTextViewImg(context, chat.getNickName(), viewHolder.tv_headimage);
            }
            // The user's own rows replace the avatar chosen above with the login profile photo, or
            // with a text avatar when no photo is set.
            if (myperson.equals(PersonId)) {
                String photouser = ELeHuiApplication.getApplication().getLoginBeen().getPhoto();
                if (photouser != null && !photouser.equals("")) {
                    viewHolder.iv_userhead.setVisibility(View.VISIBLE);
                    viewHolder.tv_headimage.setVisibility(View.INVISIBLE);
                    //使用Glide框架加载图片
                    rm.load(photouser)
                            .transform(new ELeHuiGlideCircleTransform(context))
                            .placeholder(R.drawable.elehui_new_person)
                            .into(viewHolder.iv_userhead);
                } else {
                    viewHolder.iv_userhead.setVisibility(View.INVISIBLE);
                    viewHolder.tv_headimage.setVisibility(View.VISIBLE);
                    viewHolder.tv_headimage.setText(chat.getHeadName());
                    ELeHuiUtils.setTextViewImg(context, chat.getNickName(), viewHolder.tv_headimage);
                }
            } else if ("1".equals(isGroup)) {
                //使用Glide框架加载图片
                rm.load(chat.getHeadImage())
                        .transform(new ELeHuiGlideCircleTransform(context))
                        .placeholder(R.drawable.icon)
                        .into(viewHolder.iv_userhead);
            }
            // The holder is recorded only after all binding, so voiceImage sees the views for the
            // row as last drawn.
            mpah.put(position, viewHolder);
        }
        return convertView;
    }

    /**
     * Returns null for any type outside the six constants, such as the -1 from getItemViewType for
     * an unknown message type.
     */
    private View createViewByMessage(int sendrorecv, LayoutInflater inflater, ViewGroup parent) {
        View view = null;
        switch (sendrorecv) {
            case MESSAGE_TYPE_SENT_TXT:
                view = inflater.inflate(R.layout.elehui_row_sent_txt, parent, false);
                break;
            case MESSAGE_TYPE_SENT_IMAGE:
                view = inflater.inflate(R.layout.elehui_row_sent_image, parent, false);
                break;
            case MESSAGE_TYPE_SENT_VOICE:
                view = inflater.inflate(R.layout.elehui_row_sent_voice, parent, false);
                break;
            case MESSAGE_TYPE_RECV_TXT:
                view = inflater.inflate(R.layout.elehui_row_received_txt, parent, false);
                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                view = inflater.inflate(R.layout.elehui_row_received_image, parent, false);
                break;
            case MESSAGE_TYPE_RECV_VOICE:
                view = inflater.inflate(R.layout.elehui_row_received_voice, parent, false);
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Message type "0", "1" and "2" select text, image and voice, and a sender equal to the
        // user picks the sent variant. For example, type "2" from the user gives 5, type "1" from
        // someone else gives 2, and any other type gives -1.
        return "0".equals(list.get(position).getMessageType()) ?
                myperson.equals(list.get(position).getPersonId()) ?
                        MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT :
                "1".equals(list.get(position).getMessageType()) ?
                        myperson.equals(list.get(position).getPersonId()) ?
                                MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE :
                        "2".equals(list.get(position).getMessageType()) ?
                                myperson.equals(list.get(position).getPersonId()) ?
                                        MESSAGE_TYPE_SENT_VOICE : MESSAGE_TYPE_RECV_VOICE :
                                -1;
    }

    private void voiceImage(final String spath, final int position) {
        // Looks up this row's holder in mpah, so the row must have been drawn by getView first.
        final ImageView iv = mpah.get(position).iv_voice;
        final int itemp = getItemViewType(position);
        // A tap while audio plays always stops it. Tapping the same row only resets its icon,
        // which ends playback. Tapping another row resets that row's icon and starts the new clip.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            voiceAnimation.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (oldvoiceposi == position) {
                if (itemp == MESSAGE_TYPE_SENT_VOICE) {
                    iv.setImageResource(R.drawable.elehui_chatto_voice_playing);
                } else {
                    iv.setImageResource(R.drawable.elehui_chatfrom_voice_playing);
                }
            } else {
                // The old row's icon is reached through mpah and may now belong to a recycled
                // view.
                ImageView iv_old = mpah.get(oldvoiceposi).iv_voice;
                int old_itemp = getItemViewType(oldvoiceposi);
                if (old_itemp == MESSAGE_TYPE_SENT_VOICE) {
                    iv_old.setImageResource(R.drawable.elehui_chatto_voice_playing);
                } else {
                    iv_old.setImageResource(R.drawable.elehui_chatfrom_voice_playing);
                }
                playVoice(spath, iv, position, itemp);
            }
        } else {
            playVoice(spath, iv, position, itemp);
        }
    }

    private void playVoice(final String spath, final ImageView iv, final int posi, final int itemp) {
        // A new player is created and the position recorded before the try block, so a failure
        // below still leaves oldvoiceposi set and mediaPlayer non-null until releaseFailedPlayer
        // clears it.
        mediaPlayer = new MediaPlayer();
        oldvoiceposi = posi;
        try {
            if (itemp == MESSAGE_TYPE_SENT_VOICE) {
                // Setting the animation resource and reading it back as an AnimationDrawable
                // requires that resource to be an animation list.
                iv.setImageResource(R.anim.voice_to_icon);
            } else {
                iv.setImageResource(R.anim.voice_from_icon);
            }
            voiceAnimation = (AnimationDrawable) iv.getDrawable();
            voiceAnimation.start();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Audio is routed to the speaker and played on the ring stream; prepare() blocks the
            // calling thread until the source is ready.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setDataSource(spath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion, the shared player is released and cleared, so the next
                    // voiceImage call sees no playback and starts fresh.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    voiceAnimation.stop();
                    if (itemp == MESSAGE_TYPE_SENT_VOICE) {
                        iv.setImageResource(R.drawable.elehui_chatto_voice_playing);
                    } else {
                        iv.setImageResource(R.drawable.elehui_chatfrom_voice_playing);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // All four exception types end the same way: the stack trace is printed and the player
            // and icon are reset.
            releaseFailedPlayer(iv, itemp);
        } catch (SecurityException e) {
            e.printStackTrace();
            releaseFailedPlayer(iv, itemp);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseFailedPlayer(iv, itemp);
        } catch (IOException e) {
            e.printStackTrace();
            releaseFailedPlayer(iv, itemp);
        }

    }

    /**
     * Undoes a failed start: it releases the shared player if present, stops the animation, and
     * puts back the static icon for the row's direction.
     */
    private void releaseFailedPlayer(ImageView iv, int itemp) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (itemp == MESSAGE_TYPE_SENT_VOICE) {
            iv.setImageResource(R.drawable.elehui_chatto_voice_playing);
        } else {
            iv.setImageResource(R.drawable.elehui_chatfrom_voice_playing);
        }
    }

    /**
     * Returns 0 for a missing file. Otherwise the size is divided by 650 in integer arithmetic and
     * clamped to 1 to 60. For example, 13000 bytes gives 20, 100 bytes gives 0 and then 1, and
     * 65000 bytes gives 100 and then 60.
     */
    private int calculateVoiceTime(String file) {
        File _file = new File(file);
        int duration = 0;
        if (!_file.exists()) {
            duration = 0;
        } else {
            duration = (int) Math.ceil(_file.length() / 650);
            if (duration > 60) {
                duration = 60;
            } else if (duration < 1) {
                duration = 1;
            }
        }
        return duration;
    }

    /**
     * Maps seconds to a bubble width before conversion. 0 or less gives 140; 1 to 2 gives 80; 3 to
     * 9 gives 80+(t-2)*9, for example 5 gives 107; 10 to 59 gives 80+(t/10+7)*9, for example 25
     * gives 161; 60 and above keep the initial 140.
     */
    private float ImageViewWidth(int time) {
        float dwidth = 140;
        if (time <= 0) {
            dwidth = 140;
        } else if (time <= 2) {
            dwidth = 80;
        } else if (time < 10) {
            dwidth = 80 + (time - 2) * 9;
        } else if (time < 60) {
            dwidth = 80 + ((time / 10) + 7) * 9;
        }
        // The width value is handed to ELeHuiDisplayUtil.dip2px with the context, and its result
        // is the returned float.
        return ELeHuiDisplayUtil.dip2px(context, dwidth);
    }

    /**
     * Fills listimg with the content of every image row in list order, the same way the image
     * click listener does.
     */
    private void getListImage() {
        listimg.clear();
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).getMessageType())) {
                listimg.add(list.get(i).getContent());
            }
        }
    }

    /**
     * A null or empty value leaves the count unchanged; a non-numeric value throws
     * NumberFormatException from parseInt.
     */
    public void setMessageHis(String hismsg) {
        if (!TextUtils.isEmpty(hismsg))
            this.hismsg = Integer.parseInt(hismsg);
    }

    /**
     * Acts only while audio is playing: it stops the shared player, releases it and clears the
     * field so the next tap creates a new one.
     */
    public void stopvoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Holds the views of one row. Which fields are set depends on the message type the row was
     * inflated for, and updategroup and rlcontent are never assigned in getView.
     */
    static class ViewHolder {
        public ImageView iv_userhead, iv_image, iv_voice, msg_status;
        public TextView tv_chatcontent, tv_length, timestamp, tv_headimage, updategroup, nickname, hismsg;
        public RelativeLayout rlcontent;
        public ProgressBar pb_sending;
    }
}
