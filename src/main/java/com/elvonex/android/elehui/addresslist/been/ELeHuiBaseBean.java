package com.elvonex.android.elehui.addresslist.been;

/**
 * ELeHuiPage 的父类，没有自己的字段。
 */
public class ELeHuiBaseBean {
}
