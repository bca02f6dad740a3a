/*
 * Supplies fragments to a ViewPager and keeps two lists indexed by page position: the live
 * fragments, and the saved state of fragments that were removed. The pager calls instantiateItem
 * and destroyItem between startUpdate and finishUpdate. Both queue their work on one shared
 * transaction, which finishUpdate commits and runs at once. A page that comes back is built by
 * getItem and seeded with its saved state. saveState and restoreState carry both lists across the
 * host's own state saving.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器：离开屏幕的页面被移除，但先保存它的状态，
 * 再次滑回来时用保存的状态重建。子类只需给出 getItem 和 getCount。
 */
public abstract class ELeHuiFragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Begun lazily by the first add or remove in an update pass and cleared after the commit, so
     * all changes in one pass go into a single transaction.
     */
    private FragmentTransaction mCurTransaction = null;
    /** Saved state of each page that has been removed, by position. */
    private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    /** The fragment currently added for each position, or null. */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * The page whose options menu is shown; it is compared by reference to skip repeated work.
     */
    private Fragment mCurrentPrimaryItem = null;

    public ELeHuiFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** 返回指定位置的新 Fragment */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment still held for this position is returned as it is, so no duplicate is added
        // to the container.
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // getItem must return a fresh fragment. setInitialSavedState only accepts a fragment that
        // has not been added yet, so the state is applied before the add below.
        Fragment fragment = getItem(position);
        if (mSavedState.size() > position) {
            Fragment.SavedState state = mSavedState.get(position);
            if (state != null) {
                fragment.setInitialSavedState(state);
            }
        }
        // Pads the list with nulls so that set works at any position. For example, with size 2 and
        // position 4, three nulls are appended.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // The menu starts hidden; setPrimaryItem turns it on for whichever page becomes current.
        fragment.setMenuVisibility(false);
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Pads the list the same way, so any position can hold a saved state.
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // The state is read from the manager before remove is queued. instantiateItem later feeds
        // this state back for the same position.
        mSavedState.set(position, mFragmentManager.saveFragmentInstanceState(fragment));
        if (mFragments.size() > position) {
            // Clearing the slot makes the next instantiateItem build a new fragment rather than
            // return the removed one.
            mFragments.set(position, null);
        }
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Menu visibility moves from the old page to the new one only when the primary page
        // actually changes.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state, but that change is lost if the host is then recreated. Running the pending
            // transactions right away makes the fragment views exist before isViewFromObject
            // compares them.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a page view to its fragment by identity of the fragment's root view, so it only
        // works once the add has run.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Saved states go in under "states" as one array whose indices are page positions.
        if (mSavedState.size() > 0) {
            Fragment.SavedState[] states = new Fragment.SavedState[mSavedState.size()];
            mSavedState.toArray(states);
            state.putParcelableArray("states", states);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.get(i);
            if (f != null) {
                // Live fragments are stored through the manager under "f" plus the position, for
                // example "f3" for page 3.
                mFragmentManager.putFragment(state, "f" + i, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // The class loader is needed to unparcel the SavedState entries.
        bundle.setClassLoader(loader);
        // Both lists are rebuilt from the bundle, and anything held before is dropped.
        mSavedState.clear();
        mFragments.clear();
        Parcelable[] states = bundle.getParcelableArray("states");
        if (states != null) {
            for (int i = 0; i < states.length; i++) {
                mSavedState.add((Fragment.SavedState) states[i]);
            }
        }
        for (String key : bundle.keySet()) {
            // The key "states" does not start with f, so only fragment keys reach parseInt; for
            // example, "f12" goes to slot 12.
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment f = mFragmentManager.getFragment(bundle, key);
                if (f != null) {
                    while (mFragments.size() <= index) {
                        mFragments.add(null);
                    }
                    // Restored fragments start with their menu hidden until setPrimaryItem picks
                    // one.
                    f.setMenuVisibility(false);
                    mFragments.set(index, f);
                }
            }
        }
    }
}
