/*
 * Supplies a fixed number of pager pages, set at construction, each a new ReportFragment for the
 * same feedback.
 */
package com.zenroren.feedbackgenie.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenroren.feedbackgenie.fragment.ReportFragment;

public class ReportAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    private int feedbackId;

    public ReportAdapter(FragmentManager fm, int NumOfTabs, int fId) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.feedbackId = fId;
    }

    @Override
    public Fragment getItem(int position) {

        // Each page gets its index under position and the shared feedback id under feedbackId as
        // fragment arguments, which survive the fragment being recreated.
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putInt("feedbackId", feedbackId);
        Fragment fragment = ReportFragment.newInstance();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
