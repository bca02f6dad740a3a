/*
 * Shows fragments in a container by class, using the class name as the tag so that a later call
 * can find the same instance. replaceFragment always builds a fresh instance and replaces whatever
 * the container holds. switchFragment reuses the tagged instance if one exists: it hides the
 * current fragment and shows the target, adding the target only the first time. Both create
 * instances through newFragment, and each call commits one transaction.
 */
package com.elvonex.android.elehui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 切换工具：replaceFragment 用新实例替换容器里的 Fragment；
 * switchFragment 隐藏当前的、显示（第一次时添加）目标类的 Fragment，各 Fragment 保留自己的状态。
 * Fragment 以类名为 tag。
 */
public class FragmentUtils {

	public static void replaceFragment(FragmentManager fragmentManager, int containerId,
			Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
		// A new instance per call means the replaced fragment's state is not carried over.
		Fragment fragment = newFragment(fragmentClass, args);
		String tag = fragmentClass.getName();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(containerId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
	}

	/**
	 * @return 现在显示的 Fragment
	 */
	public static Fragment switchFragment(FragmentManager fragmentManager, int containerId, Fragment from,
			Class<? extends Fragment> toClass, Bundle args, boolean addToBackStack) {
		String tag = toClass.getName();
		Fragment to = fragmentManager.findFragmentByTag(tag);
		// Asking for the fragment already shown returns it without opening a transaction, so no
		// empty back stack entry is recorded.
		if (to != null && to == from) {
			return to;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// from may be null or not yet attached; only an added fragment can be hidden.
		if (from != null && from.isAdded()) {
			ft.hide(from);
		}
		if (to == null) {
			// args reach only a newly created fragment; a fragment found by tag keeps the
			// arguments it was first given.
			to = newFragment(toClass, args);
			ft.add(containerId, to, tag);
		} else {
			ft.show(to);
		}
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
		return to;
	}

	private static Fragment newFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
		Fragment fragment;
		try {
			// Needs a no-argument constructor the caller can reach; any reflection failure is
			// rethrown unchecked, naming the class.
			fragment = fragmentClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + fragmentClass.getName(), e);
		}
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}
}
