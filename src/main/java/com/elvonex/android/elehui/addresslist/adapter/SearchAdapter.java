/*
 * Binds AddressSearBeen search results into ListView rows, using one of four row styles fixed by
 * the type given to the constructor. Type 1 inflates the first item layout and shows either a
 * circular Glide-loaded picture or a text avatar. Types 2 to 4 share the second layout, which has
 * a title and an optional description line. Each name and description goes through
 * changeTextColor, which paints the first match of the search word green. getView keeps a row's
 * views in a ViewHolder stored as the row's tag, and reassigns the bean and holder fields on every
 * call.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.been.AddressSearBeen;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private List<AddressSearBeen> list;
	private Context context;
	/**
	 * Row style, expected to be 1 to 4. It never changes for this adapter, so every recycled row
	 * has the layout this value picks, and its tagged holder has the matching field group filled.
	 */
	private int typeint=0;
	/**
	 * Glide request manager from Glide.with(context), reused for every picture load so that
	 * requests follow that context's lifecycle.
	 */
	private RequestManager rm;
	/**
	 * Holds the bean being bound. Like viewHolder, it only has meaning during a getView call.
	 */
	private AddressSearBeen bean;
	private OnCtrlBtnListener onCtrlBtnListener;
    private String searchWord;
	/**
	 * Only the field group for the current type is looked up; the other group stays null.
	 */
	public class ViewHolder {
		LinearLayout search_item_more1;
		ImageView search_item1_iv;
		TextView search_item1_tv;
		TextView search_item1_t1;

		LinearLayout search_item_more2;
		ImageView search_item2_iv;
		TextView search_item2_t1;
		TextView search_item2_t2;
	}

	private ViewHolder viewHolder;

	public SearchAdapter(Context context, List<AddressSearBeen> list, int type,String searchWord) {
		this.context = context;
		this.list = list;
		this.typeint= type;
		this.searchWord=searchWord;
		rm = Glide.with(context);
	}

	/**
	 * 添加监听事件
	 * 
	 * @param onCtrlBtnListener
	 */
	public void setCtrlBtnListener(OnCtrlBtnListener onCtrlBtnListener) {
		this.onCtrlBtnListener = onCtrlBtnListener;
	}

	public interface OnCtrlBtnListener {
		public void onCtrlBtnListener(int index);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but when a row is recycled it is replaced by the
		// holder stored in the row's tag.
		viewHolder = new ViewHolder();
		bean=list.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// createViewByAdapter returns null for a type outside 1 to 4, so the type must be in
			// that range for setTag below to have a view.
			convertView = createViewByAdapter(typeint, inflater, parent);
			if(typeint==1){
				/***1***/
				viewHolder.search_item_more1 = (LinearLayout) convertView
						.findViewById(R.id.search_item_more1);
				viewHolder.search_item1_iv = (ImageView) convertView
						.findViewById(R.id.search_item1_iv);
				viewHolder.search_item1_tv = (TextView) convertView
						.findViewById(R.id.search_item1_tv);
				viewHolder.search_item1_t1 = (TextView) convertView
						.findViewById(R.id.search_item1_t1);
			}else{
				/***2，3，4***/
				viewHolder.search_item_more2 = (LinearLayout) convertView
						.findViewById(R.id.search_item_more2);
				viewHolder.search_item2_iv = (ImageView) convertView
						.findViewById(R.id.search_item2_iv);
				viewHolder.search_item2_t1 = (TextView) convertView
						.findViewById(R.id.search_item2_t1);
				viewHolder.search_item2_t2 = (TextView) convertView
						.findViewById(R.id.search_item2_t2);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		switch (typeint) {
		case 1:
			changeTextColor(searchWord,bean.getName(),viewHolder.search_item1_t1);
			
			// getPicture must be non-null here. An empty picture passes the name to
			// ELeHuiUtils.setTextViewImg and shows that TextView. Otherwise Glide loads the
			// picture with the person placeholder and a circle transform. Both visibilities are
			// set every time because a recycled row may carry the opposite state.
			if(bean.getPicture().isEmpty()){		
				ELeHuiUtils.setTextViewImg(context, bean.getName(), viewHolder.search_item1_tv);
				viewHolder.search_item1_tv.setVisibility(View.VISIBLE);
				viewHolder.search_item1_iv.setVisibility(View.INVISIBLE);
			}else{
				rm.load(bean.getPicture())
				.placeholder(R.drawable.elehui_new_person)
				.transform(new ELeHuiGlideCircleTransform(context)).into(viewHolder.search_item1_iv);
				viewHolder.search_item1_iv.setVisibility(View.VISIBLE);
				viewHolder.search_item1_tv.setVisibility(View.INVISIBLE);
			}

			if (position==list.size()&&list.size()!=0) {
				viewHolder.search_item_more1.setVisibility(View.VISIBLE);
				viewHolder.search_item_more1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
			break;
		case 2:
			// Type 2 uses the elehui_jigouzhong placeholder. Type 4 is the same except that it
			// uses the person placeholder.
			rm.load(bean.getPicture())
			.placeholder(R.drawable.elehui_jigouzhong)
			.transform(new ELeHuiGlideCircleTransform(context)).into(viewHolder.search_item2_iv);
			changeTextColor(searchWord,bean.getName(),viewHolder.search_item2_t1);
			// The description line is shown only for a non-null, non-empty describer. Otherwise it
			// is set to GONE, so the row shrinks to the title alone.
			if(bean.getDescriber()!=null&&!bean.getDescriber().equals("")){
				viewHolder.search_item2_t2.setVisibility(View.VISIBLE);
				changeTextColor(searchWord,bean.getDescriber(),viewHolder.search_item2_t2);
			}else{
				viewHolder.search_item2_t2.setVisibility(View.GONE);
			}
			if (position==list.size()&&list.size()!=0) {
				viewHolder.search_item_more2.setVisibility(View.VISIBLE);
				viewHolder.search_item_more2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
			break;
		case 3:
			// Type 3 hides the image, so the row shows text only.
			viewHolder.search_item2_iv.setVisibility(View.GONE);
			changeTextColor(searchWord,bean.getName(),viewHolder.search_item2_t1);
			if(bean.getDescriber()!=null&&!bean.getDescriber().equals("")){
				viewHolder.search_item2_t2.setVisibility(View.VISIBLE);
				changeTextColor(searchWord,bean.getDescriber(),viewHolder.search_item2_t2);
			}else{
				viewHolder.search_item2_t2.setVisibility(View.GONE);
			}
			if (position==list.size()&&list.size()!=0) {
				viewHolder.search_item_more2.setVisibility(View.VISIBLE);
				viewHolder.search_item_more2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
			break;
		case 4:
			rm.load(bean.getPicture())
			.placeholder(R.drawable.elehui_new_person)
			.transform(new ELeHuiGlideCircleTransform(context)).into(viewHolder.search_item2_iv);
			changeTextColor(searchWord,bean.getName(),viewHolder.search_item2_t1);
			if(bean.getDescriber()!=null&&!bean.getDescriber().equals("")){
				viewHolder.search_item2_t2.setVisibility(View.VISIBLE);
				changeTextColor(searchWord,bean.getDescriber(),viewHolder.search_item2_t2);
			}else{
				viewHolder.search_item2_t2.setVisibility(View.GONE);
			}
			if (position==list.size()&&list.size()!=0) {
				viewHolder.search_item_more2.setVisibility(View.VISIBLE);
				viewHolder.search_item_more2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}
			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Types 2, 3 and 4 all inflate address_search_item2, and any other type leaves the view null.
	 * Passing attachToRoot false lets the ListView add the row itself.
	 */
	private View createViewByAdapter(int type,LayoutInflater inflater,
							 ViewGroup parent) {
		View view = null;
		switch (type) {
		case 1:
			view = inflater.inflate(R.layout.address_search_item1, parent,
					false);
			break;
		case 2:
			view = inflater.inflate(R.layout.address_search_item2, parent,
					false);
			break;
		case 3:
			view = inflater.inflate(R.layout.address_search_item2, parent,
					false);
			
			break;
		case 4:
			view = inflater.inflate(R.layout.address_search_item2, parent,
					false);
			break;

		default:
			break;
		}

		return view;
	}
	/**
	 * Sets tv to allWord with the first occurrence of searchWord colored green. For example,
	 * searchWord "an" in "Zhang San" gives fstart 2 and fend 4, so characters 2 and 3 turn green.
	 * searchWord must be non-null, and the match is case-sensitive. A null or empty allWord leaves
	 * tv's old text in place, which on a recycled row is the previous row's text.
	 */
	private void changeTextColor(String searchWord,String allWord,TextView tv){
		if(allWord!=null&&!allWord.equals("")){
			int fstart = allWord.indexOf(searchWord);
			
			if(fstart == -1){
				tv.setText(allWord);  
			}else{
			   int fend = fstart + searchWord.length();  
			  
			   SpannableStringBuilder style = new SpannableStringBuilder(allWord);  
			   // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at fend extends the green span,
			   // while text inserted at fstart does not.
			   style.setSpan(new ForegroundColorSpan(Color.GREEN), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			  
			   tv.setText(style);  
			}
		}
	}

}
