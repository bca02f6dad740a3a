/*
 * Lists the options of one vote, drawing for each a name, a check icon and, when results are open,
 * a progress bar and vote count. Tapping a check icon changes the isCheck flags in the shared
 * agenda object, sends the whole agenda to the handler as message 0 and redraws the list.
 * Releasing a touch on a progress bar sends that single option as message 3 when results are open,
 * voting is not anonymous and the option has votes.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDetailsInfoArrange;
import com.elvonex.android.elehui.login.view.ELeHuiToast;

import java.io.Serializable;

/**
 * desc ：投票展示详情Adapter
 */
public class VoteShowItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Flags here are strings compared with "1" or "0", and the click listener changes each
     * option's isCheck state in place.
     */
    private ELeHuiAgendaArrangement agenda;
    private Handler handler;

    public VoteShowItemAdapter(Context context, Handler handler, ELeHuiAgendaArrangement agenda) {
        this.context = context;
        this.handler = handler;
        this.agenda = agenda;
    }

    /**
     * Listeners on rows already bound read this field when an event fires, so they post to the new
     * handler at once.
     */
    public void setData(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return agenda.getArrange().size();
    }

    @Override
    public Object getItem(int position) {
        return agenda.getArrange().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.vote_show_item_option, null);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.checkOptionImg = (ImageView) convertView.findViewById(R.id.checkOptionImg);
            viewHolder.optionItemCount = (TextView) convertView.findViewById(R.id.optionItemCount);
            viewHolder.optionItemName = (TextView) convertView.findViewById(R.id.optionItemName);
            viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text colour, and the background below, are reset on every bind so a recycled row
        // never keeps another row's look.
        viewHolder.optionItemName.setTextColor(Color.parseColor("#1b1b1b"));
        viewHolder.optionItemName.setText(agenda.getArrange().get(position).getBusinessContent());

        if ("1".equals(agenda.getResultOpen())) {
            viewHolder.checkOptionImg.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // A null total counts as 0, but the option's own count must be a numeric string.
            // Example: total "10" and count "3" give a bar three tenths full and the text "3票".
            int max = Integer.valueOf(agenda.getArrange().get(position).getTotalVoteCount() == null ? "0" : agenda.getArrange().get(position).getTotalVoteCount());
            int progrees = Integer.valueOf(agenda.getArrange().get(position).getVoteCount());
            viewHolder.progressBar.setMax(max);
            viewHolder.progressBar.setProgress(progrees);
            viewHolder.optionItemCount.setText(agenda.getArrange().get(position).getVoteCount() + "票");
            viewHolder.optionItemCount.setVisibility(View.VISIBLE);
        } else {
            // Zeroing progress and max keeps a recycled row from holding another option's bar.
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.setProgress(0);
            viewHolder.progressBar.setMax(0);
            viewHolder.optionItemCount.setVisibility(View.GONE);

            if ("1".equals(agenda.getHasVote())) {
                viewHolder.checkOptionImg.setVisibility(View.INVISIBLE);
            }
        }

        viewHolder.linear.setBackgroundColor(Color.parseColor("#EEEEEE"));
        if ("0".equals(agenda.getCanVote())) {
            viewHolder.checkOptionImg.setVisibility(View.INVISIBLE);
        }

        // Every branch here sets the icon's visibility, so this block decides its final state. The
        // option the user voted for stays visible, and other options are hidden once the user has
        // voted. Otherwise the icon is visible and is hidden again only when the option is
        // unchecked and canVote is "0".
        if ("1".equals(agenda.getArrange().get(position).getVoteThis())) {
            viewHolder.checkOptionImg.setVisibility(View.VISIBLE);
            if ("1".equals(agenda.getHasVote())) {
                viewHolder.checkOptionImg.setBackgroundResource(R.drawable.cm_ic_save_info_show);
            } else {
                viewHolder.checkOptionImg.setBackgroundResource(R.drawable.cm_ic_save_info_checked);
            }
        } else {
            if ("1".equals(agenda.getHasVote())) {
                viewHolder.checkOptionImg.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkOptionImg.setVisibility(View.VISIBLE);
                if (agenda.getArrange().get(position).isCheck()) {
                    viewHolder.checkOptionImg.setBackgroundResource(R.drawable.cm_ic_save_info_checked);
                } else {
                    viewHolder.checkOptionImg.setBackgroundResource(R.drawable.cm_ic_save_info_nomal1);
                    if ("0".equals(agenda.getCanVote())) {
                        viewHolder.checkOptionImg.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }


        // A new listener is set on each bind and captures this row's position, so a recycled icon
        // acts for its current option. Taps do nothing unless canVote is exactly "1".
        viewHolder.checkOptionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(agenda.getCanVote())) {
                    if ("single".equals(agenda.getVoteType())) {
                        // Clearing every option first leaves the tapped option as the only one
                        // selected.
                        for (int i = 0; i < agenda.getArrange().size(); i++) {
                            agenda.getArrange().get(i).setCheck(false);
                        }
                        if (agenda.getArrange().get(position).isCheck()) {
                            agenda.getArrange().get(position).setCheck(false);
                        } else {
                            agenda.getArrange().get(position).setCheck(true);
                        }

                    } else {
                        int checkCount = 0;
                        for (int i = 0; i < agenda.getArrange().size(); i++) {
                            if (agenda.getArrange().get(i).isCheck()) {
                                checkCount++;
                            }
                        }

                        // A new selection is refused with a toast once the checked count reaches
                        // optionNumber, which must parse as an integer, while unchecking is always
                        // allowed. Example: with optionNumber "2" and two options checked, tapping
                        // a third shows the toast and changes nothing, and tapping a checked one
                        // clears it.
                        if (!agenda.getArrange().get(position).isCheck() && checkCount >= Integer.parseInt(agenda.getOptionNumber())) {
                            ELeHuiToast.show(context, "最多选" + agenda.getOptionNumber() + "项");
                        } else {
                            if (agenda.getArrange().get(position).isCheck()) {
                                agenda.getArrange().get(position).setCheck(false);
                            } else {
                                agenda.getArrange().get(position).setCheck(true);
                            }
                        }
                    }
                    // Sent after either branch, a refused selection included, with the whole
                    // agenda under "itemMsg"; notifyDataSetChanged then redraws every row from the
                    // new flags.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putSerializable("itemMsg", agenda);
                    msg.setData(data);
                    msg.what = 0;
                    handler.sendMessage(msg);
                    notifyDataSetChanged();
                }
            }
        });

        // Returning true consumes every touch on the bar, and only ACTION_UP leads to anything.
        // The vote count must be non-null for the equals check.
        viewHolder.progressBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if ("1".equals(agenda.getResultOpen()) && "0".equals(agenda.getAnonymousVote()) && !agenda.getArrange().get(position).getVoteCount().equals("0")) {
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            // Only the touched option goes in this bundle, unlike message 0, which
                            // carries the whole agenda.
                            data.putSerializable("itemMsg", (Serializable) agenda.getArrange().get(position));
                            msg.setData(data);
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        viewHolder.optionItemCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView optionItemName;
        TextView optionItemCount;
        ImageView checkOptionImg;
        ProgressBar progressBar;
        LinearLayout linear;
    }
}
