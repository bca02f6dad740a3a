// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): a message notification. The stand-in
// sends none.
package com.yuntongxun.ecsdk.im;

public class ECMessageNotify {
}
