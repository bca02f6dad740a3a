// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the body of a voice message, made from the
// recorded file. The duration argument is not used.
package com.yuntongxun.ecsdk.im;

import java.io.File;

public class ECVoiceMessageBody extends ECFileMessageBody {

	public ECVoiceMessageBody(File file, int duration) {
		setFileName(file.getName());
		setLocalUrl(file.getPath());
	}
}
