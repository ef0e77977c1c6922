/*
 * Shows a topic page. A collapsing header holds the cover image, title and share button above a
 * list, and the list's own header holds the summary and clickable sub-topic titles. onViewCreated
 * wires the views and listeners, then calls refreshData. refreshData either shows the no-network
 * state or requests the topic. In its callback it stores the result in detailBean, fills the
 * header and installs a TopicDetailAdapter over the topic's sections. An offset listener on the
 * AppBarLayout swaps the toolbar icons and title visibility between the expanded and collapsed
 * states. share reads detailBean. Player resume, pause and back handling are delegated to
 * PlayerUtils.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.adapter.TopicDetailAdapter;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.EmptyView;
import com.android.jsbcmasterapp.view.MultipleTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopicDetailFragment extends BaseFragment {

    public static final String TAG = "specialdetail";
    private Toolbar toolbar;
    private TextView dec_textview,title_tv;
    private ImageView share_btn,news_img;
    private XRecyclerView listview;
    private EmptyView empty_view;
    private CollapsingToolbarLayout collapsing_toolbar_layout;
    private TopicDetailAdapter adapter;

    /**
     * Topic id read from the fragment arguments and sent with every topicDetail request.
     */
    private String id;
    private MultipleTextView topic_titles;
    /**
     * Null until a response arrives, and reset to null by a failed one. share does nothing while
     * it is null.
     */
    private TopicDetailBean detailBean;
    private AppBarLayout barlayout;
    private ShareDialog shareDialog;
    private int titleColor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("topic_index_layout"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment expects arguments carrying an "id" string.
        id = getArguments().getString("id");
        titleColor = getResources().getColor(Res.getColorID("list_title_color"));

        barlayout = (AppBarLayout) getView(view,Res.getWidgetID("barlayout"));

        title_tv = (TextView) getView(view,Res.getWidgetID("title_tv"));

        collapsing_toolbar_layout = (CollapsingToolbarLayout) getView(view,Res.getWidgetID("collapsing_toolbar_layout"));

        toolbar = (Toolbar) getView(view,Res.getWidgetID("toolbar"));
        share_btn = (ImageView) getView(view,Res.getWidgetID("share_btn"));
        news_img = (ImageView) getView(view,Res.getWidgetID("news_img"));


        listview = (XRecyclerView) getView(view,Res.getWidgetID("listview"));
        // The list shows only what one topicDetail response delivers, with pull refresh and
        // load-more both switched off.
        ViewTool.setListviewStyleVertical(getActivity(), listview);
        listview.setPullRefreshEnabled(false);
        listview.setLoadingMoreEnabled(false);

        // The summary and sub-topic titles live in a list header, so they scroll with the list's
        // items.
        View headView = View.inflate(getActivity(), Res.getLayoutID("topic_detail_head_layout"), null);
        listview.addHeaderView(headView);

        dec_textview = (TextView) getView(headView,Res.getWidgetID("dec_textview"));
        topic_titles = (MultipleTextView) getView(headView,Res.getWidgetID("topic_titles"));

        empty_view = (EmptyView) getView(view,Res.getWidgetID("empty_view"));
        empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));


        // The host must be an AppCompatActivity. The home button is always enabled, but the up
        // arrow is displayed only when the host is a TopicDetailActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(getActivity() instanceof TopicDetailActivity);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Tapping the toolbar scrolls the list back to its first item.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listview.smoothScrollToPosition(0);
            }
        });

        //根据AppBarLayout的滚动位置切换标题栏样式
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // INTERMEDIATE changes nothing by itself. It only makes sure that reaching either end
            // again reapplies that end's icon set.
            private static final int EXPANDED = 0;
            private static final int COLLAPSED = 1;
            private static final int INTERMEDIATE = 2;
            private static final int INITIAL = 3;
            // Starting in INITIAL means the first callback always applies the icon set for
            // whichever end the bar is at.
            private int mCurrentState = INITIAL;//AppBarLayout当前的状态

            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
                //计算权重
                float weight = Math.abs(verticalOffset*1f)/appBarLayout.getTotalScrollRange();
                // The weight runs from 0 when fully expanded to 1 when fully collapsed. For
                // example, an offset of -150 with a scroll range of 300 gives 0.5. This weight
                // sets the alpha applied to white for the toolbar scrim.
                int color = Utils.changeAlpha(Color.WHITE,weight);
                collapsing_toolbar_layout.setContentScrimColor(color);

                // An offset of 0 means fully expanded over the cover, so the white icons are used
                // and the title is hidden.
                if (verticalOffset == 0) {
                    if (mCurrentState != EXPANDED) {
                        toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
                        share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
                        title_tv.setVisibility(View.GONE);
                    }
                    mCurrentState = EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != COLLAPSED) {
                        toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                        share_btn.setImageResource(Res.getMipMapID("icon_more"));
                        title_tv.setVisibility(View.VISIBLE);
                    }
                    mCurrentState = COLLAPSED;
                } else {
                    mCurrentState = INTERMEDIATE;
                }
            }
        });

        // The empty view's reload action retries the same request.
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                refreshData();
            }
        };

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // First load. It also runs again from the empty view's reload action.
        refreshData();
    }

    private void refreshData() {
        if(!NetTools.getInstance().hasNet(getActivity())) {
            // Without a network the bar is collapsed and the no-network state shown, and no
            // request is made.
            barlayout.setExpanded(false);
            empty_view.showEmptyView(0, Res.getString("net_warning"));
            empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_net"));
            return;
        }
        // detailBean is assigned before the null check, so a failed reload also disables sharing.
        SpecialetailBiz.getInstance().topicDetail(getActivity(),id, new OnHttpRequestListener<TopicDetailBean>() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onResult(int status, String msg, final TopicDetailBean bean) {
                detailBean = bean;
                if(bean != null ){
                    empty_view.showEmptyView(-1,null);
                    dec_textview.setText(bean.summary);

                    // When JsonUtils.checkStringIsNull accepts the cover, the bar opens with the
                    // title hidden. Otherwise the bar stays collapsed with the title shown and
                    // nested scrolling off. Touches on the toolbar then ask its parent not to
                    // intercept them, while returning false so the toolbar still handles them.
                    if(JsonUtils.checkStringIsNull(bean.articleCover)){
                        barlayout.setExpanded(true);
                        title_tv.setVisibility(View.GONE);
                    }else {
                        barlayout.setExpanded(false);
                        title_tv.setVisibility(View.VISIBLE);
                        listview.setNestedScrollingEnabled(false);
                        toolbar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                toolbar.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });

                    }
                    title_tv.setText(bean.title);
                    // The bar keeps its layout height until the cover finishes loading. It is then
                    // set to width * 419 / 750 in integer arithmetic, so a width of 1080 gives
                    // 452520 / 750 = 603px.
                    ImageLoader.getInstance().displayImage(bean.articleCover,
                            news_img, MyApplication.initDisplayImageOptions(getActivity()),new ImageLoadingListenerAdapter(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            ViewGroup.LayoutParams layoutParams = barlayout.getLayoutParams();
                            layoutParams.height = MyApplication.width*419/750;
                            barlayout.setLayoutParams(layoutParams);
                        }
                    });

                    // titleList is read without a null check, so a response is expected to carry
                    // one, even if it is empty.
                    topic_titles.setTextViews(bean.titleList.size(), new MultipleTextView.OnSetTextValueListener() {
                        @Override
                        public void onSetTextValue(int index, TextView tv) {
                            tv.setText(bean.titleList.get(index).title);
                        }
                    });

                    topic_titles.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
                        @Override
                        public void onMultipleTVItemClick(View v1, int index) {
                            // A tapped title opens TopicAllNewsActivity with the item's _id as
                            // "globalId_string", its global id as "channelid" and its title. It
                            // uses FLAG_ACTIVITY_SINGLE_TOP.
                            NewsListBean newsListBean = bean.titleList.get(index);
                            startActivity(new Intent(getActivity(), TopicAllNewsActivity.class).putExtra("globalId_string",newsListBean._id).
                                    putExtra("channelid",newsListBean.getGlobalId()).putExtra("title",newsListBean.title).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            getActivity().overridePendingTransition(R.anim.right_slide_in, 0);
                        }
                    });

                    // Every non-null entry of topicList is cast to TopicDetailBean. Each one whose
                    // own topicList is non-empty has that list replaced by the result of
                    // NewsHolderUtil.setRefreshData before the adapter sees it.
                    if (bean.topicList!=null&&bean.topicList.size()!=0){
                        for (int i = 0; i < bean.topicList.size(); i++) {
                            TopicDetailBean item = (TopicDetailBean) bean.topicList.get(i);
                            if (item!=null&&item.topicList.size()!=0){
                                item.topicList = NewsHolderUtil.setRefreshData(false, null, item.topicList);
                            }
                        }
                    }

                    // A new adapter is built on each successful load and replaces any earlier one.
                    adapter = new TopicDetailAdapter(getActivity(),bean.topicList);
                    listview.setAdapter(adapter);


                }else {
                    // With no data there is no cover to show, so the collapsed icon set is applied
                    // directly along with the data warning.
                    toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
                    share_btn.setImageResource(Res.getMipMapID("icon_more"));
                    empty_view.showEmptyView(1,Res.getString("data_warning"));
                    empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));
                }

            }
        });
    }

    /**
     * Does nothing until a response has set detailBean. Each tap builds a new dialog from the
     * topic's title, summary, share thumbnail and href, plus its source and global id.
     */
    private void share() {
        if (detailBean !=null){
            shareDialog = new ShareDialog(getActivity(),false,detailBean.title,detailBean.summary,detailBean.shareThumbnail,detailBean.href);
            shareDialog.filterPlatform = new int[]{5, 6};
            shareDialog.docFrom = detailBean.articleFrom;
            shareDialog.globalId = detailBean.getGlobalId();
            shareDialog.show();
        }
    }

    @Override
    public void onResume() {
        // Playback resumes before the base fragment resumes. onPause pauses it before the base
        // pause runs.
        PlayerUtils.getInstance().resumePlay(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        PlayerUtils.getInstance().pausePlay(getActivity());
        super.onPause();
    }

    @Override
    public void onBackPress() {
        // While the screen is not in portrait, back returns the player to small screen instead of
        // leaving the page.
        if (!ViewTool.isPortraitScreen(getActivity())){
            PlayerUtils.getInstance().changeSmallScreen(getActivity());
        }else {
            super.onBackPress();
        }
    }
}
