/*
 * Supplies a pager with a fixed number of question pages, each a new AddQuestionsFragment whose
 * arguments carry its page position and the same feedback id. Because this is a state pager
 * adapter, a page that leaves view can be destroyed and rebuilt later from those saved arguments.
 */
package com.zenroren.feedbackgenie.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenroren.feedbackgenie.fragment.AddQuestionsFragment;

public class AddQuestionsAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;
    private int feedbackId;

    public AddQuestionsAdapter(FragmentManager fm, int NumOfTabs, int feedbackId) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.feedbackId = feedbackId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment selectedFragment;
        Bundle bundle = new Bundle();

        // Each page gets its tab position and the shared feedbackId
        bundle.putInt("position", position);
        bundle.putInt("feedbackId", feedbackId);
        // A new fragment is built on every call, so any page state must come from the bundle.
        selectedFragment = AddQuestionsFragment.newInstance();
        selectedFragment.setArguments(bundle);

        return selectedFragment;
    }

    @Override
    public int getCount() {
        // The count is fixed at construction because no setter changes it. A different tab count
        // needs a new adapter.
        return mNumOfTabs;
    }
}
