// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (1.x package not served): called by
// com.scwang.smartrefresh.layout.SmartRefreshLayout when the user pulls to refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
