// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the common type of the message bodies.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
