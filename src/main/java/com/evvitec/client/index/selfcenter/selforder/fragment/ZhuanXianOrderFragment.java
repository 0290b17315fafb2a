/*
 * Shows the user's history orders from getZXHistoryOrder as a paged list with pull-to-refresh and
 * load-more. onCreateView wires the views, resets nowPage to 0 and loads the first page through
 * getFirstHistoryOrder, which replaces mDataList and gives it to the adapter. A pull-down waits
 * one second and reloads page 0. Reaching the list end waits one second and calls getHistoryOrder,
 * which appends the page at nowPage. Both loaders share mDataList, totalOrders and nowPage, and
 * advance nowPage only when a response shows more pages remain.
 */
package com.evvitec.client.index.selfcenter.selforder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.evvitec.client.index.selfcenter.selforder.MyZhuanXianAdapter;
import com.evvitec.client.index.selfcenter.selforder.bean.HistoryTicketRes;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myview.loadmoreview.DefineLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 专线订单的fragment。
 */
public class ZhuanXianOrderFragment extends Fragment {

    private SwipeRefreshLayout mRefreshLayout; // 下拉刷新视图。
    private SwipeRecyclerView mRecyclerView; // RecyclerView。
    private ImageView imageViewEmptyPhotoBack;
    private MyZhuanXianAdapter myZhuanXianAdapter; // 专线适配器。
    /**
     * The same list instance is handed to the adapter on a first-page load, so later appends
     * change the adapter's data in place before notifying it.
     */
    private List<HistoryTicketRes> mDataList = new ArrayList<>(); //存放订单数据。
    private static final Integer PAGE_SIZE = 10; // 每页的条数。
    /**
     * Overwritten by each successful response and compared with the loaded page count to decide
     * whether another page exists.
     */
    private int totalOrders; // 返回结果中的totalElements。
    private List<HistoryTicketRes> tempListHis = new ArrayList<HistoryTicketRes>(); // 用于临时存放返回结果中的订单数据。
    /**
     * Zero-based number of the next page to request; being static, it is shared by every instance
     * of this fragment.
     */
    private static Integer nowPage; // 当前第几页。
    /**
     * 下拉刷新的监听。
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Runs the reload on the main thread one second later via the view's message queue.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Refresh always starts again from the first page, discarding how far
                    // load-more had got.
                    nowPage = 0;
                    getFirstHistoryOrder(getContext(), nowPage);
                    // The spinner is stopped as soon as the request is enqueued, not when its
                    // response arrives, because enqueue is asynchronous.
                    mRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * 上拉加载更多的监听。
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {

        @Override
        public void onLoadMore() {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Requests nowPage, which the previous successful load already advanced past
                    // the pages shown.
                    getHistoryOrder(getContext(),nowPage);
                }
            }, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zhuan_xian_order, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = view.findViewById(R.id.imageView_empty_photo_back);

        // Reset here because the static counter can still hold a value from an earlier view of
        // this fragment.
        nowPage = 0;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getActivity().getApplicationContext());
        // The same footer is registered as the load-more view, so the status passed to
        // loadMoreFinish is shown in it.
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); //加载更多监听

        myZhuanXianAdapter = new MyZhuanXianAdapter(getActivity()); //适配器
        mRecyclerView.setAdapter(myZhuanXianAdapter);
        Log.d("testest",mDataList.toString());
        // Initial fetch of page 0; the list stays empty until the response is handled.
        getFirstHistoryOrder(this.getContext(),nowPage); //加载历史订单信息。
        return view;
    }

    /**
     * 获取首次历史订单
     *
     * @param context 上下文。
     */
    private void getFirstHistoryOrder(Context context,int pageNum) {
        // A new Retrofit client with a Gson converter is built for every request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        // Asks for page pageNum with PAGE_SIZE items, sending the headers built from the context.
        Call<JsonObject> call = httpRetorfitUtils.getZXHistoryOrder(OtherUtils.httpHeaders(context),pageNum,PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The success handling lives in the respoese200 override of the HttpResponse
                // helper.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest",response.body().getAsJsonObject("data").toString());
                        totalOrders = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        // With no orders at all, the list is hidden and the empty-state image
                        // shown instead.
                        if (totalOrders == 0){
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        }else {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);
                            // The content array is serialised back to text and parsed with
                            // fastjson into HistoryTicketRes objects.
                            String content = response.body().getAsJsonObject("data").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, HistoryTicketRes.class);
                            Log.d("testest","--------" + tempListHis.toString());
                            // Clearing before adding makes a refresh replace earlier pages instead
                            // of duplicating them.
                            mDataList.clear();
                            mDataList.addAll(tempListHis);
                            myZhuanXianAdapter.setmDataList(mDataList);
                            // Pages loaded so far cover (pageNum + 1) * PAGE_SIZE items; with
                            // pageNum 0 and 25 orders, 10 < 25 so more remain, while with 10
                            // orders none do.
                            if ((pageNum + 1) * PAGE_SIZE < totalOrders) {
                                //订单数超过已加载的页，可以继续加载下一页
                                mRecyclerView.loadMoreFinish(false, true);
                                // Advanced only here, so the next load-more requests page 1 after
                                // a first page that left items over.
                                nowPage++;
                            } else {
                                //已经没有下一页
                                mRecyclerView.loadMoreFinish(false, false);
                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the list and nowPage are left as they were.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * 加载更多
     *
     * @param context 上下文。
     */
    private void getHistoryOrder(Context context, int pageNum) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getZXHistoryOrder(OtherUtils.httpHeaders(context), pageNum, PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        totalOrders = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        // A zero total on a load-more tells the footer there is no data and no
                        // further page.
                        if (totalOrders == 0) {
                            mRecyclerView.loadMoreFinish(true, false);
                        } else {
                            String content = response.body().getAsJsonObject("data").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, HistoryTicketRes.class);
                            mDataList.addAll(tempListHis);
                            // New rows begin where the old list ended; with 10 rows and 10 new
                            // ones, the size is 20 and the insert starts at position 10 with count
                            // 10.
                            myZhuanXianAdapter.notifyItemRangeInserted(mDataList.size() - tempListHis.size(), tempListHis.size());
                            // With pageNum 1 and 25 orders, 20 < 25 so another page exists; with
                            // pageNum 2, 30 is not below 25 and loading stops.
                            if ((pageNum + 1) * PAGE_SIZE < totalOrders) {
                                //订单数超过已加载的页，可以继续加载下一页
                                mRecyclerView.loadMoreFinish(false, true);
                                // Moves to the following page for the next load-more only when
                                // items remain.
                                nowPage++;
                            } else {
                                //已经没有下一页
                                mRecyclerView.loadMoreFinish(false, false);
                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed load-more leaves nowPage unchanged, so the next attempt asks for the
                // same page.
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}
