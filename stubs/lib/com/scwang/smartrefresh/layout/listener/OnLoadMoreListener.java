// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (1.x package not served): called by
// com.scwang.smartrefresh.layout.SmartRefreshLayout when the user pulls up to load more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
