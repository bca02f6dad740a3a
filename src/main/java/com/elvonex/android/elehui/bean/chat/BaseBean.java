package com.elvonex.android.elehui.bean.chat;

/**
 * TWPage 的父类，没有自己的字段。
 */
public class BaseBean {
}
