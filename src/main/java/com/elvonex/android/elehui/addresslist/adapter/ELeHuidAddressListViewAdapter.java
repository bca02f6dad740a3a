/*
 * Shows the people of a department as list rows, each with a name, a role label, an avatar and a
 * phone icon. The label reads "我" when the row's user id equals the logged-in person id, and "管理员"
 * otherwise. A person with no photo URL gets a text avatar built from the name. Otherwise Glide
 * loads the photo, cropped by the circle transform, with a placeholder shown while it loads.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

/**
 * 联系人列表List，ListView对应的适配器 , 用于展示部门下面人的信息。
 */
public class ELeHuidAddressListViewAdapter extends BaseAdapter {

  private List<ELeHuiPersonModel> list;
  private Context mcontext;
  /**
   * Created once from the constructor's context and reused for every row's photo load.
   */
  private RequestManager rm;
  /**
   * Overwritten for every row in getView, so the starting value matters only before the first
   * bind.
   */
  private String sadmin = "管理员";


  public ELeHuidAddressListViewAdapter(Context _context, List<ELeHuiPersonModel> _list) {
    list = _list;
    mcontext = _context;
    rm = Glide.with(mcontext);
  }

  public int getCount() {
    return list.size();
  }

  public Object getItem(int i) {
    return list.get(i);
  }

  public long getItemId(int i) {
    return i;
  }

  ViewHolder viewholder = null;

  public View getView(final int position, View view, ViewGroup viewGroup) {
    LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
    if (view == null) {
      viewholder = new ViewHolder();
      view = layoutInflater.inflate(R.layout.elehui_list_adapter_layout, null);
      viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name);
      viewholder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
      viewholder.cv_head = (TextView) view.findViewById(R.id.cv_head);
      viewholder.tv_admin = (TextView) view.findViewById(R.id.tv_admin);
      viewholder.personPhone = (ImageView) view.findViewById(R.id.personPhone);
      view.setTag(viewholder);
    } else {
      viewholder = (ViewHolder) view.getTag();
    }

    ELeHuiPersonModel userinfo  = list.get(position);
    viewholder.tv_name.setText(userinfo.getName());

    if(ELeHuiApplication.getApplication().getLoginBeen().getPersonId().equals(userinfo.getUserId())){
            sadmin = "我";
    }else {
        sadmin = "管理员";
    }
    viewholder.tv_admin.setText(sadmin);
    //判断用户头像是否存在
    if (TextUtils.isEmpty(userinfo.getPhoto())) {
      // Both avatar views get their visibility in each branch, so a recycled row never shows a
      // stale image next to a text avatar.
      viewholder.iv_image.setVisibility(View.INVISIBLE);
      viewholder.cv_head.setVisibility(View.VISIBLE);
      ELeHuiUtils.setTextViewImg(mcontext, list.get(position).getName(), viewholder.cv_head);
    } else {
      viewholder.iv_image.setVisibility(View.VISIBLE);
      viewholder.cv_head.setVisibility(View.INVISIBLE);
      rm.load(userinfo.getPhoto()).transform(new BitmapTransformation[]{new ELeHuiGlideCircleTransform(mcontext)}).placeholder(R.drawable.elehui_new_person).into(viewholder.iv_image);
    }

    // A fresh listener is attached on every bind, so the dialog uses this row's position and not
    // the position the recycled view was first built for.
    viewholder.personPhone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ELeHuiUtils.showDialog(mcontext, false, list.get(position).getCellphone(), list.get(position).getName());
      }
    });

    return view;
  }

  static class ViewHolder {
    public TextView tv_name;
    public ImageView iv_image;
    private TextView cv_head;
    private TextView tv_admin;
    public ImageView personPhone;
  }
}
