/*
 * Builds a two-column grid of one channel's articles and fills it from HomBiz. The grid sits in a
 * frame that also holds an empty view. The channel id goes from newInstance into the fragment
 * arguments, and each request reads it from there. onCreateView creates the adapter and the empty
 * view before its first refreshData call, because the result callback uses both. The items list is
 * the adapter's data, and only that callback replaces it.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.sectionlist.holder.TwoColumnGridHolder;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.EmptyView;

import java.util.ArrayList;

/**
 * One channel's page of the home: its articles from the server in a two-column grid.
 */
public class SectionListFragment extends Fragment {

    /**
     * This is the adapter's backing list. Each successful load clears and refills it, so
     * notifyDataSetChanged must follow every change.
     */
    private final ArrayList<NewsListBean> items = new ArrayList<>();
    private RecyclerView.Adapter<BaseViewHolder> adapter;
    private EmptyView empty_view;

    /**
     * Stores the channel id under "channelId" in the arguments, where refreshData reads it. Create
     * the fragment through this method, or getArguments() returns null.
     */
    public static SectionListFragment newInstance(String channelId) {
        SectionListFragment fragment = new SectionListFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        // Span count 2 with the default span of 1 per item, so articles fill rows of two.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // All positions use one holder type, and TwoColumnGridHolder draws each article in
                // refreshUi.
                return new TwoColumnGridHolder(getActivity(), LayoutInflater.from(getActivity())
                        .inflate(Res.getLayoutID("item_two_column_grid"), parent, false));
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                holder.refreshUi(position, items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(list);
        // Added after the list, so the FrameLayout draws it above the grid. It starts hidden until
        // a load answers.
        empty_view = new EmptyView(getActivity(), null);
        empty_view.setVisibility(View.GONE);
        // Tapping the empty view sends the same channel request again.
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                refreshData();
            }
        };
        root.addView(empty_view);
        // The first load runs only once adapter and empty_view exist, because the callback uses
        // both.
        refreshData();
        return root;
    }

    /** Loads the channel's articles; a failed load shows the no-network view, a tap on it reloads. */
    private void refreshData() {
        HomBiz.getInstance().obtainNewsList(getActivity(), getArguments().getString("channelId"),
                new OnHttpRequestListListener<NewsListBean>() {
                    @Override
                    public void onResult(int code, String msg, ArrayList<NewsListBean> data) {
                        // Any code other than 200 leaves the current items in place and shows the
                        // no-network text and image.
                        if (code != 200) {
                            empty_view.showEmptyView(0, Res.getString("net_warning"));
                            empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_net"));
                            return;
                        }
                        empty_view.showEmptyView(-1, null);
                        items.clear();
                        // The grid is filled from NewsHolderUtil.setRefreshData's result, called
                        // with false and null, not from the raw answer.
                        items.addAll(NewsHolderUtil.setRefreshData(false, null, data));
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
