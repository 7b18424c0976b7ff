// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the served
// AndroidX kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh.layout) does
// the work (pull to refresh, pull up to load more, finishRefresh / finishLoadMore); this class takes
// the 1.x listeners, adds the 1.x isEnableRefresh() and gives the kernel a text header and footer
// built in code, as 1.x brought its own default header and footer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This header and footer are only a gray line of text set from the refresh state. Once
        // loading ends the line shows the pull text again. The 1.x layout's own default header and
        // footer are animated views.
        setRefreshHeader(new Header(context));
        setRefreshFooter(new Footer(context));
    }

    public RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(listener == null ? null : new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadMore(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    /** A one-line text that tells the state: pull, release, busy. */
    private static class Label extends SimpleComponent {
        private final TextView text;
        private final String pull, release, busy;

        Label(Context context, String pull, String release, String busy) {
            super(context, null, 0);
            this.pull = pull;
            this.release = release;
            this.busy = busy;
            mSpinnerStyle = SpinnerStyle.Translate;
            text = new TextView(context);
            text.setTextColor(Color.GRAY);
            text.setText(pull);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ((LayoutParams) text.getLayoutParams()).addRule(CENTER_IN_PARENT);
            setGravity(Gravity.CENTER);
        }

        @Override
        public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout layout, RefreshState oldState, RefreshState newState) {
            text.setText(newState.isOpening ? busy : newState.isReleaseToOpening ? release : pull);
        }
    }

    private static final class Header extends Label implements RefreshHeader {
        Header(Context context) {
            super(context, "下拉刷新", "释放立即刷新", "正在刷新...");
        }
    }

    private static final class Footer extends Label implements RefreshFooter {
        Footer(Context context) {
            super(context, "上拉加载更多", "释放立即加载", "正在加载...");
        }
    }
}
