// Stand-in for the image picker library (com.learnncode.mediachooser): the app only names this
// type; videos are picked in BucketHomeFragmentActivity.
package com.learnncode.mediachooser.fragment;

import android.support.v4.app.Fragment;

public class VideoFragment extends Fragment {
}
