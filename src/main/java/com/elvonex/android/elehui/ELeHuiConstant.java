/*
 * Central table of the server endpoints the mobile client calls. HOST_URL holds the server base,
 * and every other field is a path string starting with "/mobile/". The paths are grouped by
 * feature: login and registration, contacts, personal info and folders, voting, invitations,
 * schedules, activity preparation and recruitment, search, and the arrangement screens (shows,
 * dining, vehicles, accommodation, tables, rooms). Request code, such as
 * ELeHuiAddAddressListActivity, passes one of these constants to ELeHuiHttpClient.post along with
 * its RequestParams. The class has no methods and no instance state, so everything is read
 * statically.
 */
package com.elvonex.android.elehui;

/**
 * Field names mix upper-case and camel-case styles, so callers must use each name exactly as
 * declared. Letter case inside the paths also varies between modules: both /mobile/schedule/ and
 * /mobile/Schedule/ appear. Keep each string exactly as written when editing, because changing one
 * changes the route it names. Some fields share a doc comment but hold different paths, for
 * example GETPARTICIPANTSSIGNLIST and PARTICIPANTSSIGNLIST, so pick constants by their path and
 * not by their comment.
 */
public class ELeHuiConstant {
	/**
	 * Unlike the path constants, this base URL is not final, so it can be reassigned at runtime,
	 * and any code reading it sees whatever value was assigned last. It ends with a slash, while
	 * each path constant begins with one.
	 */
	public static String HOST_URL = "http://203.0.113.10:8083/lehui/";

	/** 登录 **/
	public static final String LOGIN = "/mobile/login/login";
	/** 注册 **/
	public static final String REGISTAPPLICATION = "/mobile/regist/registAccount";
	/** 获取验证码 **/
	public static final String GETIDENTIFYINGCODE = "/mobile/findPassword/getVerificationCode";
	/** 验证验证码 **/
	public static final String CHECKIDENTIFYINGCODE = "/mobile/regist/compareVerificationCode";
	/** 设置新密码 **/
	public static final String CHANGEPASSWORD = "/mobile/findPassword/resetPassword";
	/** 获取组织名称 **/
	public static final String DETECTORGANIZATION = "/mobile/regist/detectOrganization";
	/** 发送验证码 **/
	public static final String CHECKPHONEGETIDENTIFYINGCODE = "/mobile/regist/detectPhoneNumberGetVerificationCode";

	/** 通讯录部分 **/
	/** 获取部门列表 **/
	public static final String GETDEPARTMENTLIST = "/mobile/contacts/getDepartment";
	/** 获取本部门成员联系人 **/
	public static final String GETDEPARTMENTCONTACTS = "/mobile/contacts/getDepartmentContacts";
	/**
	 * 手机号码搜索联系人
	 */
	public static final String GETPHONENUMPERSONINFO = "/mobile/contacts/getPhoneNumPersonInfo";
	/**
	 * 获取子部门
	 */
	public static final String GETSONDEPARTMENT = "/mobile/contacts/getSonDepartment";
	/**
	 * 获取组织联系人列表
	 */
	public static final String GETORGANIZATIONPERSONLIST = "/mobile/contacts/getOrganizationPersonList";
	/**
	 * 获取群组
	 */
	public static final String GETGROUP = "/mobile/contacts/getGroup";
	/**
	 * 获取我的信息
	 */
	public static final String GETPERSONALINFO = "/mobile/myInfo/getPersonalInfo";
	/**
	 * 获取部门成员资料
	 */
	public static final String GETDEPARTMENTPERSONAINFO = "/mobile/myInfo/getDepartmentPersonaInfo";
	/**
	 * 修改个人信息
	 */
	public static final String UPDATAPERSONALINFO = "/mobile/myInfo/updatePersonalInfo";

	/** 组织切换 **/
	public static final String ORGANIZATIONSWITCH = "/mobile/myInfo/organizationSwitch";
	/** 获取我的部门 **/
	public static final String GETDEPARTMENT = "/mobile/myInfo/getMyOrganization";

	/**
	 * 删除同事资料
	 */
	public static final String DELETEORGANIZATIONPERSONAINFO = "/mobile/myInfo/deleteOrganizationPersonaInfo";
	/**
	 * Holds the same path string as DELETEORGANIZATIONPERSONAINFO just above.
	 * ELeHuiAddAddressListActivity posts to this name when it removes a pending member, so editing
	 * only one of the two constants makes them point to different routes.
	 */
	public static final String DELETEORGANIZATIONPERSONALINFO = "/mobile/myInfo/deleteOrganizationPersonaInfo";
	/**
	 * 删除部门成员资料
	 */
	public static final String DELETEDEPARTMENTPERSONAINFO = "/mobile/myInfo/deleteDepartmentPersonaInfo";
	/** 文件夹 **/
	/**
	 * 查询回收站
	 */
	public static final String getMyRecycled = "/mobile/myInfo/getMyRecycled";
	/**
	 * 清空回收站
	 */
	public static final String deleteAllRecycled = "/mobile/myInfo/deleteAllRecycled";

	/**
	 * 获取关注文件夹列表
	 */
	public static final String getMyAttention = "/mobile/myInfo/getMyAttention";

	/**
	 * 获取授权文件下列表
	 */
	public static final String getRightRecycled = "/mobile/myInfo/getRightRecycled";

	/** 登录之后模块接口 **/
	/**
	 * 修改手机号
	 */
	public static final String changePhoneNumber = "/mobile/myInfo/changePhoneNumber";
	/**
	 * 绑定邮箱
	 */
	public static final String BINDINGMAIL = "/mobile/myInfo/bindingMail";
	/**
	 * 安全邮箱验证
	 */
	public static final String securityMailCheck = "/mobile/myInfo/securityMailCheck";
	/**
	 * 产品服务协议
	 */
	public static final String findService = "/mobile/myInfo/findService";
	/**
	 * 意见反馈
	 */
	public static final String feedback = "/mobile/myInfo/feedback";
	/**
	 * 修改密码
	 */
	public static final String changePassword = "/mobile/findPassword/changePassword";

	/**
	 * 是否提示接收通知
	 */
	public static final String messagePushSwitch = "/mobile/myInfo/messagePushSwitch";

	/**
	 * 消息推送设置
	 */
	public static final String messagePushInstall = "/mobile/myInfo/messagePushInstall";

	/**
	 * 查看消息推送设置
	 */
	public static final String viewMessagePushInstall = "/mobile/myInfo/viewMessagePushInstall";

	/**
	 * 查询最近消息
	 */
	public static final String searchMessage = "/mobile/searchMessage";

	/** 投票模块 **/
	/**
	 * 投票
	 */
	public static final String VOTE_NOW = "/mobile/meetingVote/makeVote";
	/**
	 * 投票结果
	 */
	public static final String VOTE_RESULT = "/mobile/meetingVote/findVote";
	/**
	 * 创建投票
	 */
	public static final String SAVEORUPDATEVOTEINFO = "/mobile/meetingVote/saveOrUpdateVoteInfo";
	/** 删除投票 **/
	public static final String DELETEVOTE = "/mobile/meetingVote/deleteVote";

	/** 通知邀请模块 **/
	/**
	 * 查找所有人员
	 */
	public static final String FINDALLPERSONS = "/mobile/invite/findAllPersons";
	/**
	 * 手机号邀请
	 */
	public static final String PHONENUMBERINVITE = "/mobile/invite/phoneInvite";
	/**
	 * 查询公开信息
	 */
	public static final String SEARCHDISCLOSURE = "/mobile/invite/searchDisclosure";
	/**
	 * 查询已邀请人员
	 */
	public static final String SEARCHINVITESOLDIERS = "/mobile/invite/searchInviteSoldiers";
	/**
	 * 查找待审核人员
	 */
	public static final String SEARCHUNCHECKPEOPLE = "/mobile/invite/searchUncheckPeople";
	/**
	 * 查找管理员
	 */
	public static final String FINDADMINISTRATOR = "/mobile/invite/findAdministrator";

	/** 日程 **/
	/**
	 * 添加日程基本信息
	 */
	public static final String SAVEORUPDATASCHEDULEINFOR = "/mobile/schedule/saveOrUpdateScheduleInfor";
	/**
	 * 修改日程基本信息
	 */
	public static final String UPDATESCHEDULEINFOR = "/mobile/schedule/updateScheduleInfor";
	/**
	 * 添加日程描述信息
	 */
	public static final String SAVEORUPDATESCHEDULEDES = "/mobile/Schedule/saveOrUpdateScheduleDes";
	/**
	 * 删除日程
	 */
	public static final String DELETESCHEDULE = "/mobile/Schedule/deleteSchedule";
	/**
	 * 获得日程列表
	 */
	public static final String FINDSCHEDULELIST = "/mobile/Schedule/findScheduleList";
	/**
	 * 查看日程
	 */
	public static final String FINDSCHEDULE = "/mobile/Schedule/findSchedule";
	/**
	 * 获取日程描述信息
	 */
	public static final String FINDALLDETAILS = "/mobile/Schedule/findAllDetails";
	/**
	 * 上传日程图片
	 */
	public static final String UPLOADSCHEDULEPICTURES = "/mobile/Schedule/uploadSchedulePictures";
	/**
	 * 发布日程
	 */
	public static final String PUBLICSCHEDULE = "/mobile/Schedule/publicSchedule";
	/**
	 * 添加日程联系人
	 */
	public static final String ADDSCHEDULEPERSONS = "/mobile/Schedule/addSchedulePersons";
	/**
	 * 删除日程图片
	 */
	public static final String DELETESCHEDULEPICTURES = "/mobile/Schedule/deleteSchedulePictures";
	/** 删除日程联系人 **/
	public static final String DELETESCHEDULEPERSONS = "/mobile/Schedule/deleteSchedulePersons";
	/**
	 * 查询日程
	 */
	public static final String SEARCHSCHEDULE = "/mobile/Schedule/searchSchedule";
	/**
	 * 查询日程联系人
	 */
	public static final String FINDSCHEDULEPERSONS = "/mobile/Schedule/findSchedulePersons";

	/** 活动筹备模块 **/
	/**
	 * 获取活动回执情况
	 */
	public static final String GETPARTICIPANTSSIGNLIST = "/mobile/ActivityParticipants/getParticipantsSignList";
	/**
	 * 获取活动回执情况
	 */
	public static final String PARTICIPANTSSIGNLIST = "/mobile/ActivityParticipants/participantsSignList";
	/**
	 * 客户端动态导入回执或发送二维码通知
	 */
	public static final String PARTICIPANTSSIGN = "/mobile/ActivityParticipants/participantsSign";
	/**
	 * APP客户端模拟签到
	 */
	public static final String QRCODEINVITESIGN = "/mobile/ActivityParticipants/QRcodeInviteSign";
	/**
	 * 实际参展人数导出二维码
	 */
	public static final String EXPORTQRCODE = "/mobile/ActivityParticipants/ExportQRcode";
	/**
	 * 二维码通知签到
	 */
	public static final String ERWEICODEINVITE = "/mobile/invite/QRcodeInvite";
	/**
	 * 从通讯录、导入邀请
	 */
	public static final String ORGANIINVITE = "/mobile/ActivityCollection/organiInvite";
	/**
	 * 添加活动资料
	 */
	public static final String UPLOADACTIVITYMATERIALS = "/mobile/ActivityMaterials/uploadActivityMaterials";
	/**
	 * 获取活动资料
	 */
	public static final String FINDACTIVITYMATERIALS = "/mobile/ActivityMaterials/findActivityMaterials";
	/**
	 * 删除活动资料
	 */
	public static final String DELETEACTIVITYMATERIALS = "/mobile/ActivityMaterials/deleteActivityMaterials";
	/**
	 * 修改用户参展信息
	 */
	public static final String UPORGANIZATIONPERSONAINFO = "/mobile/myInfo/upOrganizationPersonaInfo";
	/**
	 * 保存部门
	 */
	public static final String SAVEORUPDATEDEPARTMENT = "/mobile/ActivityCollection/saveOrUpdateDepartment";
	/**
	 * 删除部门
	 */
	public static final String DELETEDEPARTMENT = "/mobile/ActivityCollection/deleteDepartment";

	/**
	 * 根据活动id查询部门
	 */
	public static final String FINDBYIDORGANIZATION = "/mobile/ActivityCollection/findByIdOrganization";

	/**
	 * 查询部门
	 */
	public static final String FINDDEPARTMENT = "/mobile/ActivityCollection/findDepartment";

	/**
	 * 添加收藏
	 */
	public static final String addCollection = "/mobile/ActivityCollection/addCollection";
	/**
	 * 删除收藏
	 */
	public static final String deleteCollection = "/mobile/ActivityCollection/deleteCollection";

	/** 活动招募模块 **/
	/**
	 * 获取活动
	 */
	public static final String FINDORGANIZATION = "/mobile/Organization/findOrganization";
	/**
	 * 保存或修改活动
	 */
	public static final String SAVEORUPDATAORGANIZATION = "/mobile/Organization/saveOrUpdateOrganization";
	/**
	 * 删除活动
	 */
	public static final String GET_OUT_ORG = "/mobile/Organization/deleteOrganization";
	/**
	 * 转让活动权限
	 */
	public static final String ORGANTRANSFERPRIVILEGE = "/mobile/Organization/organTransferPrivilege";

	/** 搜索 **/
	/**
	 * 获取搜索结果
	 */
	public static final String FINDQUERYTYPE = "/mobile/contacts/findQueryType";

	/** 安排通知模块 **/
	/**
	 * 从活动模块搜索活动安排列表
	 */
	public static final String FINDACTIVITYARRANGEMENT = "/mobile/Arrangement/findActivityArrangement";
	/**
	 * 搜索所有类型的安排
	 */
	public static final String findTypeAllArrangement = "/mobile/Arrangement/findTypeAllArrangement";
	/**
	 * 活动安排,保存或修改安排
	 */
	public static final String SAVEORUPDATESHOW = "/mobile/Arrangement/saveOrUpdateShow";
	/**
	 * 删除安排
	 */
	public static final String DELETESHOW = "/mobile/Arrangement/deleteShow";
	/**
	 * 餐饮安排,保存或修改安排
	 */
	public static final String SAVEORUPDATEDINING = "/mobile/Arrangement/saveOrUpdateDining";
	/**
	 * 获取餐饮
	 */
	public static final String FINDDINING = "/mobile/Arrangement/findDining";
	/**
	 * 删除餐饮安排
	 */
	public static final String DELETEDINING = "/mobile/Arrangement/deleteDining";
	/**
	 * 交通安排,保存或修改安排
	 */
	public static final String SAVEORUPDATEVEHICLE = "/mobile/Arrangement/saveOrUpdateVehicle";
	/**
	 * 获取交通安排
	 */
	public static final String FINDVEHICLE = "/mobile/Arrangement/findVehicle";
	/**
	 * 删除交通安排
	 */
	public static final String DELETEVEHICLE = "/mobile/Arrangement/deleteVehicle";
	/**
	 * 住宿安排,保存或修改安排
	 */
	public static final String SAVEORUPDATEACCOMMODATION = "/mobile/Arrangement/saveOrUpdateAccommodation";
	/**
	 * 获取住宿安排
	 */
	public static final String FINDACCOMMODATION = "/mobile/Arrangement/findAccommodation";
	/**
	 * 删除住宿安排
	 */
	public static final String DELETEACCOMMODATION = "/mobile/Arrangement/deleteAccommodation";
	/**
	 * 其他安排,保存或修改安排
	 */
	public static final String SAVEORUPDATEOTHER = "/mobile/Arrangement/saveOrUpdateOther";
	/**
	 * 删除其他安排
	 */
	public static final String DELETEOTHER = "/mobile/Arrangement/deleteOther";
	/**
	 * 添加桌牌
	 */
	public static final String SAVEORUPDATETABLE = "/mobile/Arrangement/saveOrUpdateTable";
	/**
	 * 删除桌牌
	 */
	public static final String DELETETABLE = "/mobile/Arrangement/Dining/deleteTable";
	/** 保存交通明细 **/
	public static final String SAVEORUPDATEVEHICLEDETAIL = "/mobile/Arrangement/saveOrUpdateVehicleDetail";
	/** 删除交通明细 **/
	public static final String DELETEVEHICLEDETAIL = "/mobile/Arrangement/deleteVehicleDetail";
	/**
	 * 添加房间
	 */
	public static final String SAVEORUPDATEROOMARRANGE = "/mobile/Arrangement/Accommodation/saveOrUpdateRoomArrange";
	/**
	 * 删除房间
	 */
	public static final String DELETEROOM = "/mobile/Arrangement/Accommodation/deleteRoom";
	/** 保存流程 **/
	public static final String SAVEORUPDATESHOWMENU = "/mobile/Arrangement/saveOrUpdateShowMenu";
	/** 删除流程 **/
	public static final String DELETESHOWMENU = "/mobile/Arrangement/Shows/deleteShowMenu";

}
