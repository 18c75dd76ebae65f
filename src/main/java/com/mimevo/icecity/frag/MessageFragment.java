/*
 * Hosts the recent-contacts list as a child fragment and hands it the callback, which may arrive
 * before or after the view exists. setCallback forwards the callback at once when the child is
 * there, and onCreateView passes on the stored one.
 */
package com.mimevo.icecity.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimevo.icecity.R;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;

/**
 * 消息页：承载云信最近联系人列表
 */
public class MessageFragment extends Fragment {

    private RecentContactsCallback callback;
    private RecentContactsFragment recentContactsFragment;

    public static MessageFragment newInstance(String param1, String param2) {
        return new MessageFragment();
    }

    /**
     * 可在添加到页面之前调用，列表创建时再交给它
     */
    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
        if (recentContactsFragment != null) {
            recentContactsFragment.setCallback(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // After the fragment is recreated, the child manager already holds the list. It is
        // therefore looked up first and added only when absent, which avoids a second copy in the
        // container.
        recentContactsFragment = (RecentContactsFragment) getChildFragmentManager().findFragmentById(R.id.message_recent_container);
        if (recentContactsFragment == null) {
            recentContactsFragment = new RecentContactsFragment();
            getChildFragmentManager().beginTransaction().add(R.id.message_recent_container, recentContactsFragment).commit();
        }
        recentContactsFragment.setCallback(callback);
        return view;
    }
}
