/*
 * Callback contract that lets a fragment pass a request code and a Bundle back to its host.
 */
package com.elvonex.android.elehui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface FragmentCallback {
	public void onFragmentCallback(Fragment fragment, int requestCode,
			Bundle data);
}
