/*
 * Builds the emoji panel from EmojiParser.CODES. The constructor splits the table into pages of
 * PAGE_SIZE faces, each a GridView with a trailing delete cell. It puts the pages in a ViewPager
 * and adds one index dot per page. Grid taps read the listener only at tap time, so
 * setFaceOpreateListener may be called after construction. A face tap hands over the token already
 * rendered as an image, ready to insert into the input box.
 */
package com.elvonex.android.elehui.message.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvonex.android.elehui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页的表情面板：在工具条（R.id.add_tool）的 face_viewpager 里按页排表情，每页最后一格是删除；
 * msg_face_index_view 里的圆点标出当前页。点表情回调 onFaceSelected（带图片的记号），点删除回调 onFaceDeleted。
 */
public class SelectFaceHelper {

	/** 每页表情数，再加一格删除：3 行 7 列。 */
	private static final int PAGE_SIZE = 20;

	private Context context;
	private LinearLayout indexView;
	private OnFaceOprateListener listener;

	public SelectFaceHelper(Context context, View addFaceToolView) {
		this.context = context;
		ViewPager viewPager = (ViewPager) addFaceToolView.findViewById(R.id.face_viewpager);
		indexView = (LinearLayout) addFaceToolView.findViewById(R.id.msg_face_index_view);

		final List<View> pages = new ArrayList<View>();
		for (int start = 0; start < EmojiParser.CODES.length; start += PAGE_SIZE) {
			// With 20 codes and PAGE_SIZE 20, this makes one page with start 0 and end 20; a 21st
			// code would add a second page holding that face plus the delete cell.
			pages.add(createPage(start, Math.min(start + PAGE_SIZE, EmojiParser.CODES.length)));
		}
		// Pages are built once and kept in the list; instantiateItem attaches a stored view and
		// destroyItem detaches it, so the same view comes back when the user pages back.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		indexView.removeAllViews();
		// One dot per page, in page order, so showIndex can match each dot's index to a page
		// position.
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 4, 4, 4);
			indexView.addView(dot);
		}
		// The page-change listener is attached only after this, so the first dot must be lit
		// directly.
		showIndex(0);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	private void showIndex(int current) {
		for (int i = 0; i < indexView.getChildCount(); i++) {
			((ImageView) indexView.getChildAt(i)).setImageResource(i == current
					? R.drawable.icon_jw_face_index_prs : R.drawable.icon_jw_face_index_nor);
		}
	}

	/** 表情 CODES[start..end) 加一格删除的一页。 */
	private View createPage(final int start, final int end) {
		GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.face_gridview, null);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// One cell more than the faces on the page: start 0 and end 20 give 21 cells, with
				// position 20 as the delete cell.
				return end - start + 1;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.face_item, parent, false);
				}
				ImageView face_iv = (ImageView) convertView.findViewById(R.id.face_iv);
				if (position == getCount() - 1) {
					face_iv.setImageResource(R.drawable.face_del_icon);
				} else {
					face_iv.setImageResource(EmojiParser.DRAWABLES[start + position]);
				}
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored until a listener is set.
				if (listener == null) {
					return;
				}
				// end - start is the position of the last cell, the same cell that getView draws
				// as the delete icon.
				if (position == end - start) {
					listener.onFaceDeleted();
				} else {
					// Builds "[1f601]" for position 0 of the first page; getExpressionString wraps
					// it in an ImageSpan whose source is that token, which convertToMsg later
					// reads back.
					String token = "[" + EmojiParser.CODES[start + position] + "]";
					listener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(context, token));
				}
			}
		});
		return grid;
	}

	public void setFaceOpreateListener(OnFaceOprateListener l) {
		this.listener = l;
	}

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}
}
