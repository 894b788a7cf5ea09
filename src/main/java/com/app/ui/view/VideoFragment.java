/*
 * A pager page holding two video views from video_fragment. Each time onCreateView inflates the
 * layout, the old list is dropped and rebuilt from video_01 and video_03. The new list and the
 * fragment itself are then handed to the registered listener. The listener must be set before the
 * view is created to receive them, and a second call to addOnCreateViewListener replaces the
 * first.
 */
package com.app.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.priladex.manager.view.T3VideoView;

import com.zsyf.pharmacy.R;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment {

    /**
     * The number of views each fragment supplies. MeetingActivity multiplies it by the page count
     * to tell when all views have been collected.
     */
    public final static int VIDEO_VIEW_COUNT = 2;

    private View view;
    private List<T3VideoView> videoViewList;
    private FragmentCreateViewListener listener;

    public static VideoFragment build() {
        return new VideoFragment();
    }

    public interface FragmentCreateViewListener {
        void onFragmentCreateView(List<T3VideoView> videoViews, VideoFragment videoFragment);
    }

    public void addOnCreateViewListener(FragmentCreateViewListener listener) {
        this.listener = listener;
    }

    /**
     * The list is built once per view. It needs view from onCreateView, otherwise findViewById
     * fails on null.
     */
    public void initVideoViewList() {
        if (videoViewList == null) {
            videoViewList = new ArrayList<>();
            videoViewList.add((T3VideoView) view.findViewById(R.id.video_01));
            videoViewList.add((T3VideoView) view.findViewById(R.id.video_03));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_fragment, container, false);
        // A view created again has views of its own.
        videoViewList = null;
        initVideoViewList();
        if (listener != null) {
            listener.onFragmentCreateView(videoViewList, this);
        }
        return view;
    }

    public void setCurrentPage(int currentPage) {
    }
}
