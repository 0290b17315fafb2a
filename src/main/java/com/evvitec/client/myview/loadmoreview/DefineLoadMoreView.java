/*
 * Serves as the list footer, turning SwipeRecyclerView's load-state callbacks into its own
 * visibility, spinner visibility and message text. Its only state is loadMoreListener:
 * onWaitToLoadMore stores it, onLoading clears it, and a tap on the footer calls it only while it
 * is set.
 */
package com.evvitec.client.myview.loadmoreview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 加载更多的Footer：作为SwipeRecyclerView的Footer和LoadMoreView，显示加载中、没有更多、点击加载更多和出错。
 */
public class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView {

    private ProgressBar progressBar;
    private TextView textView;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public DefineLoadMoreView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(progressBar);
        addView(textView);
        // Hidden and taking no space until the first callback arrives.
        setVisibility(GONE);
        // 等待点击加载时，点击Footer加载下一页
        setOnClickListener(v -> {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        });
    }

    @Override
    public void onLoading() {
        // Cleared so a tap while loading cannot start a second load.
        loadMoreListener = null;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在加载...");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (hasMore) {
            // INVISIBLE, not GONE, keeps the footer's height reserved while more pages remain.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            textView.setText(dataEmpty ? "暂无数据" : "没有更多数据了");
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText("点击加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // The listener is left as is; after onLoading it is null, so a tap on the error text does
        // nothing until onWaitToLoadMore runs.
        textView.setText(errorMessage);
    }
}
