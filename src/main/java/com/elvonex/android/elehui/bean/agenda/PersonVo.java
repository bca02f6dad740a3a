/*
 * Holds one meeting participant as a serializable bean: identity and contact details, reply state
 * (state, replyTime, refuseReason), sign-in status, int role markers, and UI selection and
 * visibility flags. Every member is a plain field with a getter and setter. None derives or
 * validates a value, so the meaning of codes such as state or the role ints comes from whoever
 * fills them. Every field is a String, int or boolean, so an instance serializes without extra
 * handling.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.io.Serializable;

/**
 * 人员信息bean类
 *
 */
public class PersonVo implements Serializable{

	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String refuseReason;
	private String replyTime;
	/**
	 * hasSigned and signTime are set independently, and nothing ties a true hasSigned to a
	 * non-null signTime.
	 */
	private boolean hasSigned;
	private String signTime;
	/**
	 * canBeDel is a String flag, so its unset value is null rather than false.
	 */
	private String canBeDel;
	private boolean isVisibility = false;      //true:可见 false:不可见

	/**
	 * The role markers are ints that default to 0 when never set, so an unset role reads the same
	 * as an explicit 0.
	 */
	private int isHoster;		//是否是主持人
	private int isRecorder;		//是否是记录人
	private int isCreator;		//是否为创建者

	private String singleOrigin; //	1.客户端创建会议时  选择人员带过来的id
								 //	2.客户端提交回复 自己的inviteId 是他自己设置为取消
	
	private String email;
	
	public int getIsCreator() {
		return isCreator;
	}

	public void setIsCreator(int isCreator) {
		this.isCreator = isCreator;
	}

	public int getIsHoster() {
		return isHoster;
	}

	public void setIsHoster(int isHoster) {
		this.isHoster = isHoster;
	}

	public int getIsRecorder() {
		return isRecorder;
	}

	public void setIsRecorder(int isRecorder) {
		this.isRecorder = isRecorder;
	}

	private String orgaId;
	
	private String photo;
		
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	private String type;	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPersonGroupIds() {
		return personGroupIds;
	}

	public void setPersonGroupIds(String personGroupIds) {
		this.personGroupIds = personGroupIds;
	}

	private String personGroupIds;

	public String getOrgaId() {
		return orgaId;
	}

	public void setOrgaId(String orgaId) {
		this.orgaId = orgaId;
	}

	public String getSingleOrigin() {
		return singleOrigin;
	}

	public void setSingleOrigin(String singleOrigin) {
		this.singleOrigin = singleOrigin;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public boolean isHasSigned() {
		return hasSigned;
	}

	public void setHasSigned(boolean hasSigned) {
		this.hasSigned = hasSigned;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public String getCanBeDel() {
		return canBeDel;
	}

	public void setCanBeDel(String canBeDel) {
		this.canBeDel = canBeDel;
	}

	public boolean isVisibility() {
		return isVisibility;
	}

	public void setVisibility(boolean isVisibility) {
		this.isVisibility = isVisibility;
	}

	private String attendeeId;//参会人id
	/**
	 * The state code is a String, so compare it with equals against "0", "1" or "2", not with ==
	 * or as a number.
	 */
	private String state;	//参会人状态 0：未回复 1：接受 2：拒绝	
	private boolean isCreate = false;		//是否是申请会议的人，默认是false
	/**
	 * isCheck and checked further down are separate fields with separate accessors; setting one
	 * leaves the other unchanged.
	 */
	private boolean isCheck = false;        //是否被选中，默认为false

	private String personGroupVo;
	private String personId;		//用来上传服务器参会人id
	private String personName;		//参会人名称
	private String headPicAddress;	//参会人头像
	private String department;		//参会人部门
	private String position;		//参会人职位
	private String personPhone;		//参会人电话
	private boolean checked;

	private boolean clashes;		//是否冲突

	/**
	 * 是否冲突
	 * @return
	 */
	public boolean isClashes() {
		return clashes;
	}

	/**
	 * 设置是否冲突
	 * @param clashes
	 */
	public void setClashes(boolean clashes) {
		this.clashes = clashes;
	}

	public String getAttendeeId() {
		return attendeeId;
	}

	public void setAttendeeId(String attendeeId) {
		this.attendeeId = attendeeId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isCreate() {
		return isCreate;
	}

	public void setCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getPersonGroupVo() {
		return personGroupVo;
	}

	public void setPersonGroupVo(String personGroupVo) {
		this.personGroupVo = personGroupVo;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getHeadPicAddress() {
		return headPicAddress;
	}

	public void setHeadPicAddress(String headPicAddress) {
		this.headPicAddress = headPicAddress;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPersonPhone() {
		return personPhone;
	}

	public void setPersonPhone(String personPhone) {
		this.personPhone = personPhone;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
