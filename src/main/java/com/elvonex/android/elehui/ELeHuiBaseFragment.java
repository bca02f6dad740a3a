/*
 * Base fragment that gathers shared app objects, sets up the skin helper and creates a progress
 * dialog in onCreate. It then lets subclasses build their views through initUi, and offers helpers
 * that replace, add or hide fragments through the host activity's support FragmentManager. The
 * navigation helpers use fm, so they work only after onCreate has run. The static getBottomValues
 * reads the person and organisation selections held by the application object and rebuilds the
 * checked-organisation list, filling it through getNotRepeatOrgan and the shared static
 * organListVo. It then hands the resulting ELeHuiCheckPersonBean list to the application's adapter
 * and list view.
 */
package com.elvonex.android.elehui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvonex.android.elehui.agenda.been.ELeHuiCheckPersonBean;
import com.elvonex.android.elehui.bean.agenda.OrganizationVO;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiCacheUtils;
import com.elvonex.android.elehui.view.TWProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ELeHuiBaseFragment  extends Fragment implements DialogInterface.OnCancelListener{
    protected FragmentManager fm;
    protected ELeHuiApplication mApplication;
    protected ELeHuiCacheUtils mCacheUtils;
    protected TWProgressDialog progress;
    protected Context mContext;
    protected View mView;
    /**
     * Shared by every instance and by the static methods: getBottomValues must assign a fresh list
     * here before calling getNotRepeatOrgan, which only appends to it.
     */
    static List<OrganizationVO> organListVo;
    /**
     * Needs getActivity() to be non-null. It points the static SkinUtil fields at this fragment's
     * activity, so the most recently created fragment decides which context SkinUtil uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mApplication=ELeHuiApplication.getApplication();
        mCacheUtils = mApplication.getcacheUtils();
        // This is the activity's manager, not a child manager, so the helpers below swap fragments
        // in the activity's containers.
        fm = getActivity().getSupportFragmentManager();

        SkinUtil.context = getActivity();
        SkinUtil.packageName = getActivity().getPackageName();
        progress = new  TWProgressDialog(getActivity());
        SkinUtil.choosedSkinPath = Common.get(getActivity(), "lehuiSkin");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * initUi runs before the support Fragment's own onActivityCreated, with the fields set in
     * onCreate already available to subclasses.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initUi();
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void fragmentResume(){
    	
    };
    /**初始化*/
    protected void initUi() {

    }
    
    /**显示fragment加动画*/
    public void showNextFragmentAnim(int currentId,Fragment fragment){
        FragmentTransaction fragTran = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit. Because addToBackStack
        // follows, pressing Back undoes the replace and plays the last two.
        fragTran.setCustomAnimations(R.anim.next_fragment_in,R.anim.last_fragment_out,R.anim.last_fragment_in,R.anim.current_fragment_out);
        fragTran.replace(currentId, fragment);
        fragTran.addToBackStack(null);
        fragTran.commit();
    }
    
    /**显示fragem无动画*/
    public void showNextFragment(int currentId,Fragment fragment){
        FragmentTransaction fragTran = fm.beginTransaction();
        fragTran.replace(currentId, fragment);
        fragTran.addToBackStack(null);
        fragTran.commit();
    }

    /**显示fragem有动画*/
    public void changeFragmentAnim(int currentId,Fragment fragment){
        // Same animations as showNextFragmentAnim but with no back-stack entry, so Back does not
        // bring the replaced fragment back and the pop animations never play.
        FragmentTransaction fragTran = fm.beginTransaction();
        fragTran.setCustomAnimations(R.anim.next_fragment_in,R.anim.last_fragment_out,R.anim.last_fragment_in,R.anim.current_fragment_out);
        fragTran.replace(currentId, fragment);
        fragTran.commit();
    }
    
    /**显示fragem无动画*/
    public void changeFragment(int currentId,Fragment fragment){
        FragmentTransaction fragTran = fm.beginTransaction();
        fragTran.replace(currentId, fragment);
        fragTran.commit();
    }
    
    /**显示fragem*/
    public void addFragment(int currentId,Fragment add,Fragment hide){
        // add keeps the fragment passed as hide attached but invisible, so its view and state
        // survive. Popping this entry removes add and shows hide again. hide must already be added
        // to fm.
        FragmentTransaction fragTran = fm.beginTransaction();
        fragTran.add(currentId, add);
        fragTran.hide(hide);
        fragTran.addToBackStack(null);
        fragTran.commit();
    }

	/**
	 * Builds one bean per checked person, then one per checked organisation, keeping the
	 * application's checked-organisation list in step. It also builds a summary string, then swaps
	 * the new bean list into the application's adapter. The person pass and the organisation pass
	 * reuse count and values, which are reset in between.
	 */
	public static void getBottomValues(){
		int count=0;
		String values = "";
		List<ELeHuiCheckPersonBean> checkBean = new ArrayList<ELeHuiCheckPersonBean>();
		List<PersonVo> checkListPersonVo = ELeHuiApplication.getApplication().getCheckListPersonVo();
		List<OrganizationVO> checkListOrganizationVO = ELeHuiApplication.getApplication().getCheckListOrganizationVO();
		if (checkListPersonVo != null) {
			for (int i = 0; i < checkListPersonVo.size(); i++) {
				if (checkListPersonVo.get(i).isCheck()) {
					values += checkListPersonVo.get(i).getPersonName() + ",";
					count++;
					ELeHuiCheckPersonBean personBean = new ELeHuiCheckPersonBean();
					personBean.setId(checkListPersonVo.get(i).getPersonId());
					personBean.setName(checkListPersonVo.get(i).getPersonName());
					// sing is true only for person beans; every organisation bean below sets it to
					// false.
					personBean.setSing(true);
					personBean.setOrgan(false);
					checkBean.add(personBean);
				}
			}
		}
		// Strips the trailing comma, e.g. "A,B," becomes "A,B"; skipped when no person is checked.
		if (!TextUtils.isEmpty(values)) {
			values = values.substring(0, values.length() - 1);
		}
		String allValues = "";
		// Two checked people give "已选择：2个人", one gives "已选择：A", none gives "已选择：" with nothing
		// after it.
		if (count > 1) {
			allValues = "已选择：" + count + "个人";
		} else {
			allValues = "已选择：" + values;
		}
		count = 0;
		values = "";
		if (checkListOrganizationVO != null) {
			// Select-all case: the checked list is replaced by one synthetic entry whose id is the
			// application's fatherId and whose name is the group name of the first item. count
			// stays 0, so the summary later gains just that group name.
			if (ELeHuiApplication.getApplication().isSelectAll(
					checkListOrganizationVO)) {
				List<OrganizationVO> organVoList = new ArrayList<OrganizationVO>();
				OrganizationVO organVo = new OrganizationVO();
				organVo.setId(ELeHuiApplication.getApplication().getFatherId());
				organVo.setName(checkListOrganizationVO.get(0)
						.getPersonGroupVo());
				organVo.setCheck(true);
				organVoList.add(organVo);
				ELeHuiApplication.getApplication().setCheckedOrganizationVO(
						organVoList);
				values = checkListOrganizationVO.get(0).getPersonGroupVo() + ",";
				ELeHuiCheckPersonBean personBean = new ELeHuiCheckPersonBean();
				personBean.setId(checkListOrganizationVO.get(0).getFatherId());
				personBean.setName(checkListOrganizationVO.get(0)
						.getPersonGroupVo());
				personBean.setSing(false);
				personBean.setOrgan(true);
				checkBean.add(personBean);
			} else {
				// Rebuilds unless the stored list already starts with an unchecked entry whose id
				// equals fatherId, i.e. the synthetic select-all entry from an earlier call that
				// has since been unchecked.
				if (ELeHuiApplication.getApplication().getCheckedOrganizationVO() == null
						|| ELeHuiApplication.getApplication()
								.getCheckedOrganizationVO().size() == 0
						|| !ELeHuiApplication
								.getApplication()
								.getCheckedOrganizationVO()
								.get(0)
								.getId()
								.equals(ELeHuiApplication.getApplication()
										.getFatherId())
						|| ELeHuiApplication.getApplication()
								.getCheckedOrganizationVO().get(0).isCheck()) {
					// Must be reset before getNotRepeatOrgan, which appends checked items found
					// under fatherId in the current level list.
					organListVo = new ArrayList<OrganizationVO>();
					getNotRepeatOrgan(ELeHuiApplication.getApplication()
							.getFatherId());
					if (ELeHuiApplication.getApplication()
							.getCheckedOrganList() != null
							&& ELeHuiApplication.getApplication()
									.getCheckedOrganList().size() != 0) {
						// Keeps previously checked organisations whose id matches no item in the
						// current level list. Items at this level were already handled by
						// getNotRepeatOrgan, so each is taken from one place only.
						for (int i = 0; i < ELeHuiApplication.getApplication()
								.getCheckedOrganList().size(); i++) {
							boolean hasSame = false;
							for (int j = 0; j < checkListOrganizationVO.size(); j++) {
								if (ELeHuiApplication.getApplication()
										.getCheckedOrganList().get(i).getId()
										.equals(checkListOrganizationVO.get(j)
												.getId())) {
									hasSame = true;
								}
							}
							if (hasSame == false) {
								organListVo.add(ELeHuiApplication
										.getApplication()
										.getCheckedOrganList().get(i));
							}
						}
					}
					ELeHuiApplication.getApplication()
							.setCheckedOrganizationVO(organListVo);
					// Only entries still marked checked become beans and count toward the summary.
					for (int i = 0; i < organListVo.size(); i++) {
						if (organListVo.get(i).isCheck()) {
							values += organListVo.get(i).getName() + ",";
							count++;
							ELeHuiCheckPersonBean personBean = new ELeHuiCheckPersonBean();
							personBean.setId(organListVo.get(i).getId());
							personBean.setName(organListVo.get(i).getName());
							personBean.setSing(false);
							personBean.setOrgan(false);
							checkBean.add(personBean);
						}
					}
				} else {
					// The synthetic select-all entry has been unchecked, so the stored selection
					// is emptied instead of rebuilt.
					ELeHuiApplication.getApplication()
							.getCheckedOrganizationVO().clear();
				}
			}
		} else {
			// No level list is loaded, so the earlier checked list is reused as is. Bean ids here
			// come from getOrgaId, not getId.
			if (ELeHuiApplication.getApplication().getCheckedOrganList() != null
					&& ELeHuiApplication.getApplication().getCheckedOrganList()
							.size() != 0) {
				organListVo = ELeHuiApplication.getApplication()
						.getCheckedOrganList();
				ELeHuiApplication.getApplication().setCheckedOrganizationVO(
						organListVo);
				for (int i = 0; i < organListVo.size(); i++) {
					if (organListVo.get(i).isCheck()) {
						values += organListVo.get(i).getName() + ",";
						count++;
						ELeHuiCheckPersonBean personBean = new ELeHuiCheckPersonBean();
						personBean.setId(organListVo.get(i).getOrgaId());
						personBean.setName(organListVo.get(i).getName());
						personBean.setSing(false);
						personBean.setOrgan(false);
						checkBean.add(personBean);
					}
				}
			}
		}

		if (!TextUtils.isEmpty(values)) {
			values = values.substring(0, values.length() - 1);
		}
		// Example: "已选择：2个人" plus 3 checked organisations out of a level list of 5 gives
		// "已选择：2个人,3个机构". If all 5 are checked, the group name is appended instead of the count.
		if (count > 1) {
			if (!TextUtils.isEmpty(allValues)) {
				if (checkListOrganizationVO != null
						&& checkListOrganizationVO.size() == count) {
					allValues += "," + checkListOrganizationVO.get(0).getPersonGroupVo();
				} else {
					allValues += ","+count + "个机构";
				}
			} else {
				if (checkListOrganizationVO.size() == count) {
					allValues = "已选择："
							+ checkListOrganizationVO.get(0).getPersonGroupVo();
				} else {
					allValues = "已选择：" + count + "个机构";
				}
			}
		} else {
			if (!TextUtils.isEmpty(allValues)) {
				if (!TextUtils.isEmpty(values)) {
					allValues += "," + values;
				}
			} else {
				allValues = values;
			}
		}
		String[] sValues = allValues.split(",");
		if(sValues.length==1){
		}
		
		// Runs only when an adapter is registered, and then expects the check-people list view to
		// exist. The old bean list is cleared before the new list replaces it in the application.
		if (ELeHuiApplication.getApplication().getAdapter() != null) {
			ELeHuiApplication.getApplication().getCheckPeopleListView()
					.setAdapter(ELeHuiApplication.getApplication().getAdapter());
			if (ELeHuiApplication.getApplication().getCheckBean() != null) {
				ELeHuiApplication.getApplication().getAdapter()
						.setData(checkBean);
				ELeHuiApplication.getApplication().getCheckBean().clear();
			}
			ELeHuiApplication.getApplication().setCheckBean(checkBean);
		}
	
	}
	
	/**
	 * Depth-first walk over the application's level list starting at fatherId. A checked node is
	 * added and its descendants are skipped; an unchecked node is descended into by its id. For
	 * example, an unchecked child X holding a checked child Y adds Y only.
	 */
	private static void getNotRepeatOrgan(String fatherId){   
    	List<OrganizationVO> listVo = ELeHuiApplication.getApplication().getCheckListOrganizationVO();
    	for(int i=0;i<listVo.size();i++){
    		if(fatherId.equals(listVo.get(i).getFatherId())){
    			if(listVo.get(i).isCheck()){
    				organListVo.add(listVo.get(i));
    			}else{
    				getNotRepeatOrgan(listVo.get(i).getId());
    			}
    		}
    	}
    }
}
