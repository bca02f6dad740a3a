/*
 * Lists one sign-in group of people, received as a serialized list in "SIGNLIST", under a title
 * that says signed or not signed and gives the head count. onCreate reads the list (an empty one
 * if absent), sets the title, gives each person a sort letter from the pinyin of their name,
 * sorts, and only then hands the list to ELeHuiAgendaSignPersonSortAdapter. Because sorting comes
 * first, the adapter sees the final order and letters.
 */
package com.elvonex.android.elehui.agenda;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaSignPersonSortAdapter;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSignedBean;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiCharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Everyone of one sign-in group (signed or not signed), handed over in the "SIGNLIST" extra and
 * listed by the first letter of the name's pinyin.
 */
public class EleHuiAgendaSignPersonActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private RelativeLayout titleBg;
    private TextView text_title;
    private Button button_backward;
    private ListView signPersonList;
    private List<ELeHuiSignedBean> signList;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_agenda_sign_person_layout);
        // Unchecked cast: the extra must be a serializable List of ELeHuiSignedBean.
        signList = (List<ELeHuiSignedBean>) getIntent().getSerializableExtra("SIGNLIST");
        if (signList == null) {
            // With no extra the list is empty, and the title reads as the signed group with 0
            // people.
            signList = new ArrayList<ELeHuiSignedBean>();
        }
        initView();
        // The skin background is set whether or not a skin has been chosen.
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
        sortList();
        signPersonList.setAdapter(new ELeHuiAgendaSignPersonSortAdapter(mContext, signList));
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        signPersonList = (ListView) findViewById(R.id.signPersonList);
        // Both groups come through the same extra; signState "0" marks the not-signed group.
        if (!signList.isEmpty() && "0".equals(signList.get(0).getSignState())) {
            // Only the first entry decides the title. For example, three beans whose first has
            // signState "0" give "未签到 (3人)"; an empty list gives "已签到 (0人)".
            text_title.setText("未签到 (" + signList.size() + "人)");
        } else {
            text_title.setText("已签到 (" + signList.size() + "人)");
        }
        button_backward.setVisibility(View.VISIBLE);
        button_backward.setOnClickListener(this);
    }

    /**
     * The server sends no sort letters, so they are made here from the name: the first pinyin
     * letter, upper-cased, or "#" for anything outside A-Z. "#" sorts last.
     */
    private void sortList() {
        ELeHuiCharacterParser characterParser = ELeHuiCharacterParser.getInstance();
        for (ELeHuiSignedBean bean : signList) {
            String letter = "#";
            if (!TextUtils.isEmpty(bean.getName())) {
                // A pinyin that comes back empty keeps the "#" letter.
                String pinyin = characterParser.getSelling(bean.getName());
                if (!TextUtils.isEmpty(pinyin)) {
                    // For example, a name whose pinyin starts with "z" gets "Z"; a leading digit
                    // or symbol fails the [A-Z] test and stays "#".
                    String first = pinyin.substring(0, 1).toUpperCase();
                    if (first.matches("[A-Z]")) {
                        letter = first;
                    }
                }
            }
            bean.setSortLetters(letter);
        }
        // Collections.sort is stable, so people with the same letter keep the order they arrived
        // in.
        Collections.sort(signList, new Comparator<ELeHuiSignedBean>() {
            @Override
            public int compare(ELeHuiSignedBean o1, ELeHuiSignedBean o2) {
                // '#' sorts before 'A' in plain string order, so this check is what moves "#"
                // entries last. For example, "#", "B", "A" sorts to A, B, #.
                boolean other1 = "#".equals(o1.getSortLetters());
                boolean other2 = "#".equals(o2.getSortLetters());
                if (other1 != other2) {
                    return other1 ? 1 : -1;
                }
                // Both are letters or both are "#"; plain string order decides, and two "#"
                // entries compare equal.
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
        }
    }
}
