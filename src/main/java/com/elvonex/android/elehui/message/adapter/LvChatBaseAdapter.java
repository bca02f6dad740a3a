package com.elvonex.android.elehui.message.adapter;

import android.widget.BaseAdapter;

/**
 * 聊天内容列表适配器的基类。BaseAdapter 已给出 ListAdapter 的全部方法，子类（ChattingAdapter）
 * 实现 getCount/getItem/getItemId/getView，并按行类型覆写 getViewTypeCount/getItemViewType。
 */
public abstract class LvChatBaseAdapter extends BaseAdapter {
}
