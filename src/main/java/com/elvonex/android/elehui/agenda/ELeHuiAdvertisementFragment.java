/*
 * Builds the agenda banner in code rather than from a layout. It is a full-width ImageView 120 dp
 * tall that shows the placeholder drawable centred, without scaling, over a fixed background
 * colour.
 */
package com.elvonex.android.elehui.agenda;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

/**
 * Banner at the top of the agenda tab; it shows the placeholder picture.
 */
public class ELeHuiAdvertisementFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView banner = new ImageView(getActivity());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ELeHuiDisplayUtil.dip2px(getActivity(), 120)));
        banner.setScaleType(ImageView.ScaleType.CENTER);
        // 0xFFFBE3DC is an opaque ARGB colour (alpha FF) that fills the space the unscaled image
        // leaves uncovered.
        banner.setBackgroundColor(0xFFFBE3DC);
        banner.setImageResource(R.drawable.elehui_zhanweitu);
        return banner;
    }
}
