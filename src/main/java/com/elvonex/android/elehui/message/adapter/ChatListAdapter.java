/*
 * Binds conversation rows for a ListView from a list of ELeHuiChatListBean, reusing row views
 * through a ViewHolder kept in each view's tag. getView fills in the name, the last message with
 * emoji drawn as images, the unread badge and the mute icon. It then shows either a Glide-loaded
 * circular avatar or a text avatar on a ViewShape background. One Glide RequestManager, made from
 * the constructor's context, serves every row.
 */
package com.elvonex.android.elehui.message.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.chat.ELeHuiChatListBean;
import com.elvonex.android.elehui.message.emoji.EmojiParser;
import com.elvonex.android.elehui.message.emoji.ParseEmojiMsgUtil;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.List;

/**
 * 消息页的会话列表：头像（图片，或头像字 + 头像色）、会话名、最后一条消息、未读条数、免打扰标记。
 * 列表里可能有空白的 bean，甚至 null 项，这些行显示为空行。
 */
public class ChatListAdapter extends BaseAdapter {

    private Context mcontext;
    private List<ELeHuiChatListBean> list;
    /**
     * Created once, so every avatar load in this adapter shares one Glide request manager tied to
     * the given context.
     */
    private RequestManager rm;

    public ChatListAdapter(Context context, List<ELeHuiChatListBean> list) {
        this.mcontext = context;
        this.list = list;
        rm = Glide.with(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views looked up once; recycled rows take the holder
        // from the tag, so findViewById runs only on inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.elehui_chatlistadapter, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_userhead = (TextView) convertView.findViewById(R.id.tv_userhead);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.iv_msg_ic = (ImageView) convertView.findViewById(R.id.iv_msg_ic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ELeHuiChatListBean chat = list.get(position);
        if (chat == null) {
            // A null entry is replaced by an empty bean, so the getters below can run without null
            // checks on chat itself.
            chat = new ELeHuiChatListBean();
        }
        // 会话名优先用 RoomName（单聊为对方名字，群为群名），没有再用 NickName。
        String name = TextUtils.isEmpty(chat.getRoomName()) ? chat.getNickName() : chat.getRoomName();
        // When both names are null, the view is set to "" so that a recycled row does not keep its
        // old text.
        holder.tv_name.setText(name == null ? "" : name);
        String content = chat.getContent();
        if (TextUtils.isEmpty(content)) {
            holder.tv_content.setText("");
        } else {
            // Two steps: parseEmoji turns unicode emoji from the table into "[hex]" tokens, then
            // getExpressionString draws those tokens as images. For example, "ok" followed by
            // U+1F604 becomes "ok[1f604]", shown as the text plus one emoji picture.
            holder.tv_content.setText(ParseEmojiMsgUtil.getExpressionString(mcontext,
                    EmojiParser.getInstance(mcontext).parseEmoji(content)));
        }
        // A count of zero or less hides the badge with GONE, so it takes no space; a count of 3
        // shows "3".
        if (chat.getMsgNum() > 0) {
            holder.tv_number.setVisibility(View.VISIBLE);
            holder.tv_number.setText(String.valueOf(chat.getMsgNum()));
        } else {
            holder.tv_number.setVisibility(View.GONE);
        }
        // Only the exact string "1" shows the icon; null or any other value hides it.
        holder.iv_msg_ic.setVisibility("1".equals(chat.getIsNotice()) ? View.VISIBLE : View.GONE);

        // 有头像地址时显示圆形头像，否则显示头像字，底色为 HeadColor 的圆。两个分支都设两个 view，
        // 因为复用的行可能来自另一个分支。
        if (!TextUtils.isEmpty(chat.getHeadImage())) {
            holder.iv_head.setVisibility(View.VISIBLE);
            holder.tv_userhead.setVisibility(View.GONE);
            rm.load(chat.getHeadImage())
                    .transform(new ELeHuiGlideCircleTransform(mcontext))
                    .placeholder(R.drawable.elehui_new_person)
                    .into(holder.iv_head);
        } else {
            holder.iv_head.setVisibility(View.GONE);
            holder.tv_userhead.setVisibility(View.VISIBLE);
            holder.tv_userhead.setText(chat.getHeadName() == null ? "" : chat.getHeadName());
            // ViewShape gets HeadColor and the text view's layout width, read from its params; the
            // cast requires the view's layout params to be RelativeLayout params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv_userhead.getLayoutParams();
            ShapeDrawable shape = new ShapeDrawable();
            shape.setShape(new ViewShape(chat.getHeadColor(), params.width));
            holder.tv_userhead.setBackgroundDrawable(shape);
        }
        return convertView;
    }

    /**
     * Holds one row's looked-up child views, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iv_head, iv_msg_ic;
        TextView tv_userhead, tv_name, tv_content, tv_number;
    }
}
