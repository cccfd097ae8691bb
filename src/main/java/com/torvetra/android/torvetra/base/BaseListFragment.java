package com.torvetra.android.torvetra.base;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvetra.android.torvetra.api.SFBaseAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh grid that pages through a list. Subclasses inflate a PullToRefreshGridView,
 * call initGridViewRefresh, set mAdapter over mListItems and fetch (pager, offset) in
 * loadDataDelayed, calling reloadView when items arrive. Pull down (or setRefreshing) starts again
 * at offset 0; pull up asks for the items after the ones shown; a page that adds nothing ends it.
 */
public abstract class BaseListFragment extends Fragment {

    public PullToRefreshGridView mPullRefreshGridView;
    protected GridView mGridView;
    protected BaseAdapter mAdapter;
    protected List mListItems = new ArrayList();
    protected int pager = SFBaseAPI.getmPager();
    protected int offset = 0;
    private int countBeforeNextPage = -1;

    public abstract void loadDataDelayed();

    protected void initGridViewRefresh() {
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                offset = mListItems.size();
                countBeforeNextPage = offset;
                loadDataDelayed();
            }
        });
        // setRefreshing() only changes the state: start the first page when it does.
        mPullRefreshGridView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<GridView> refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    loadFirstPage();
                }
            }
        });
    }

    private void loadFirstPage() {
        offset = 0;
        countBeforeNextPage = -1;
        mListItems.clear();
        loadDataDelayed();
    }

    protected void reloadView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mPullRefreshGridView == null) {
            return;
        }
        mPullRefreshGridView.onRefreshComplete();
        boolean ended = countBeforeNextPage >= 0 && mListItems.size() <= countBeforeNextPage;
        mPullRefreshGridView.setMode(ended ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        countBeforeNextPage = -1;
    }
}
