/*
 * Shows a paged, pull-to-refresh list of history orders that getDJHistoryOrder fetches from the
 * server, and shows an empty-state image when the server reports zero orders. onCreateView wires
 * the views and requests page 0. getFirstHistoryOrder replaces the whole list, while
 * getHistoryOrder, driven by the load-more footer, appends the next page. Both read totalElements
 * and content from the response's data object, and both advance the shared static page counter
 * only while another page of PAGE_SIZE items remains. A swipe refresh or the matching EventBus
 * string restarts from page 0.
 */
package com.evvitec.client.index.selfcenter.selforder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.index.selfcenter.selforder.MyDaiJiaAdapter;
import com.evvitec.client.index.selfcenter.selforder.bean.ClientHistoryOrderRes;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myview.loadmoreview.DefineLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DaiJiaOrderFragment extends Fragment {
    private SwipeRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private MyDaiJiaAdapter myDaiJiaAdapter;
    private ImageView imageViewEmptyPhotoBack;
    /**
     * Holds the last totalElements read from the server. Each successful response overwrites it,
     * and it is compared with (page + 1) * PAGE_SIZE to decide whether more pages exist.
     */
    private int totalOrders;
    private static final Integer PAGE_SIZE = 10;
    /**
     * Index of the next page to request. It is static, so every instance of this class shares one
     * counter. It is set to 0 on view creation, on refresh and by the EventBus message, and bumped
     * only after a successful load that leaves more pages.
     */
    private static Integer nowPage;
    /**
     * Backs the adapter: a first-page load clears and refills it, and each later page extends it.
     */
    private List<ClientHistoryOrderRes> mDataList = new ArrayList<>();
    /**
     * Holds only the most recently parsed page; its size tells getHistoryOrder where the new rows
     * start.
     */
    private List<ClientHistoryOrderRes> tempListHis = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here to onDestroy, so onEvent can receive messages across every
        // view this fragment creates.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dai_jia_order, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = view.findViewById(R.id.imageView_empty_photo_back);
        // Resetting here makes each new view start at page 0, even if another instance had
        // advanced the shared counter.
        nowPage = 0;

        //开启LinearLayoutManager模式
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        //设置底部的加载更多
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getActivity().getApplicationContext());
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。
        myDaiJiaAdapter = new MyDaiJiaAdapter(getActivity());
        mRecyclerView.setAdapter(myDaiJiaAdapter);
        Log.d("testest", mDataList.toString());
        //第一次开始进去
        getFirstHistoryOrder(getContext(), nowPage);
        return  view;
    }

    //刷新
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // The listener field is initialised with the instance, before onCreateView, so it is
        // non-null when setOnRefreshListener receives it.
        @Override
        public void onRefresh() {
            // The reload is posted on the RecyclerView's queue with a 1000 ms delay, so it runs on
            // the main thread.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //当刷新的时候从第0页开始去接口取值
                    nowPage = 0;
                    getFirstHistoryOrder(getContext(), nowPage);
                    // The spinner is cleared as soon as the request is queued, not when its
                    // response arrives, because enqueue returns at once.
                    mRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    //加载更多
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Requests the page the shared counter points to, which the previous
                    // successful load advanced past the last page shown.
                    getHistoryOrder(getContext(), nowPage);
                }
            }, 1000);
        }
    };

    /**
     * The parameter hides the static field of the same name: the value passed in is the page
     * requested and used in the has-more test.
     */
    private void getFirstHistoryOrder(Context context, int nowPage) {
        // A new Retrofit with a Gson converter is built on every call, so bodies arrive as Gson
        // JsonObject trees.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                //设置数据解析器
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpUtils = retrofit.create(HttpRetorfitUtils.class);

        // enqueue is asynchronous; the callbacks below run after this method has returned.
        httpUtils.getDJHistoryOrder(OtherUtils.httpHeaders(context), nowPage, PAGE_SIZE).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", response.body().getAsJsonObject("data").toString());
                        //获取所有的记录条目多少
                        totalOrders = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        //如果订单为空的话
                        if (totalOrders == 0) {
                            // With zero orders the refreshable list is hidden and the placeholder
                            // shown; mDataList itself is left unchanged.
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        } else {
                            //将空订单的图片接口隐藏，显示订单
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);
                            // The content array is turned back into text so fastjson can bind it
                            // to ClientHistoryOrderRes objects.
                            String content = response.body().getAsJsonObject("data").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, ClientHistoryOrderRes.class);
                            // Clearing first makes this a replace, so a refresh shows page 0 alone
                            // instead of appending it to older rows.
                            mDataList.clear();
                            mDataList.addAll(tempListHis);
                            myDaiJiaAdapter.setmDataList(mDataList);
                            //nowPage从0开始
                            if((nowPage + 1) * PAGE_SIZE < totalOrders){
                                // More pages are offered while totalElements goes past this page.
                                mRecyclerView.loadMoreFinish(false, true);
                                // The class name is needed because the parameter hides the field;
                                // a plain ++ would change only the parameter. Example with
                                // totalElements 25: page 0 gives 10 < 25, so the counter becomes
                                // 1.
                                DaiJiaOrderFragment.nowPage++;
                            }else {
                                // Data is not empty, but no page follows, so the footer stops
                                // offering more. Example: with 25 elements, page 2 gives 30, which
                                // is not below 25.
                                mRecyclerView.loadMoreFinish(false, false);
                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // No state changes here, so the counter stays put and the same page is requested
                // next time.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * Sends the same request as getFirstHistoryOrder for the given page, but appends instead of
     * replacing and never touches the empty-state views.
     */
    private void getHistoryOrder(Context context, int nowPage) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                //设置数据解析器
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpUtils = retrofit.create(HttpRetorfitUtils.class);

        httpUtils.getDJHistoryOrder(OtherUtils.httpHeaders(context), nowPage, PAGE_SIZE).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        //获取所有的记录条目多少
                        totalOrders = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        //如果加载的订单被数量，则加载更多结束并提示没有没有更多的历史订单
                        if (totalOrders == 0) {
                            // A zero total while paging: the first argument marks the data as
                            // empty and the second says no more pages follow.
                            mRecyclerView.loadMoreFinish(true, false);
                        } else {
                            String content = response.body().getAsJsonObject("data").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, ClientHistoryOrderRes.class);
                            mDataList.addAll(tempListHis);
                            // The inserted range starts at the old size: with 10 rows shown and 10
                            // parsed, size is 20, so rows 10 to 19 are announced.
                            myDaiJiaAdapter.notifyItemRangeInserted(mDataList.size()-tempListHis.size(), tempListHis.size());
                            //nowPage从0开始
                            if((nowPage + 1) * PAGE_SIZE < totalOrders){
                                // The same rule as the first load decides whether another page is
                                // requested.
                                mRecyclerView.loadMoreFinish(false, true);
                                // The same name hiding as in the first load applies. With 25
                                // elements, page 1 gives 20 < 25, so the counter becomes 2; page 2
                                // then gives 30 and paging ends.
                                DaiJiaOrderFragment.nowPage++;
                            }else {
                                mRecyclerView.loadMoreFinish(false, false);
                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * 接受EventBus传递过来的信息----刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Only this exact string triggers a reload; any other String posted on the default bus is
        // ignored.
        if ("notifyDataSetChanged_kuaiche".equals(message)) {
            // Resetting the shared counter makes the reload fetch page 0 and replace the list.
            nowPage = 0;
            getFirstHistoryOrder(getContext(), nowPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it the bus would keep delivering to this
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
