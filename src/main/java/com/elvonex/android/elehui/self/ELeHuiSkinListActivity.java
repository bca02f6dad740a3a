/*
 * Lets the user switch between two skins listed by SkinUtil.skinFileHandler from the skin cache
 * path. The first row, skin1, uses the entry at index 1, and the second row, skin2, uses the entry
 * at index 0. Choosing a row applies that skin to the title bar, saves it under "lehuiSkin" and
 * swaps the two labels, so one row shows the in-use text and the other the set text. On resume the
 * saved path is read and applied again.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

import java.util.ArrayList;

public class ELeHuiSkinListActivity extends ELeHuiBaseActivity {

    private Button button_backward;
    private TextView text_title;
    private RelativeLayout titleBg;
    private TextView s1, s2;

    private Context mContext;

    /**
     * Filled once in onCreate, and both rows need at least two entries here to apply a skin.
     */
    private ArrayList<String> skinFils = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.skin_list);

        skinFils = SkinUtil.skinFileHandler(Common.i8CHAT_SKIN_CACHE_PATH);
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("个性主题");
        s1 = (TextView) findViewById(R.id.skin1);
        s2 = (TextView) findViewById(R.id.skin2);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_backward
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });

        String SkinPath = Common.get(mContext, "lehuiSkin");

        // With no skin files, the first row is marked in use. With two or more, the saved path
        // picks the row by comparing it with index 1 first, then index 0. With exactly one file,
        // or a saved path that matches neither entry, the labels keep their layout text.
        if (skinFils.size() == 0) {
            s1.setText("使用中");
            s2.setText("设置");
        } else {
            if (skinFils.size() > 1) {

                if (SkinPath.equals(skinFils.get(1))) {
                    s1.setText("使用中");
                    s2.setText("设置");
                } else if (SkinPath.equals(skinFils.get(0))) {
                    s2.setText("使用中");
                    s1.setText("设置");
                }
            }

        }

        findViewById(R.id.skin_linear1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With fewer than two entries the index-1 skin cannot be read, so a failure toast
                // is shown and nothing is saved.
                if (skinFils.size() > 1) {
                    SkinUtil.choosedSkinPath = skinFils.get(1);
                    changeSkin();
                    Common.setParam(mContext, "lehuiSkin", SkinUtil.choosedSkinPath);
                    s1.setText("使用中");
                    s2.setText("设置");
                } else {
                    ELeHuiToast.show(mContext, "皮肤加载失败");
                }

            }
        });
        findViewById(R.id.skin_linear2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Uses the same two-entry guard as the first row, even though this row reads only
                // index 0.
                if (skinFils.size() > 1) {
                    SkinUtil.choosedSkinPath = skinFils.get(0);
                    changeSkin();
                    Common.setParam(mContext, "lehuiSkin", SkinUtil.choosedSkinPath);
                    s2.setText("使用中");
                    s1.setText("设置");
                } else {
                    ELeHuiToast.show(mContext, "皮肤加载失败");
                }

            }
        });

    }

    /**
     * Reskins only the title bar, using title.png from the chosen skin.
     */
    private void changeSkin(){
        changeSkin(titleBg, "title.png");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SkinUtil.context = this;
        SkinUtil.packageName = getPackageName();
        SkinUtil.choosedSkinPath = Common.get(mContext, "lehuiSkin");
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            changeSkin();
        }
    }
}
