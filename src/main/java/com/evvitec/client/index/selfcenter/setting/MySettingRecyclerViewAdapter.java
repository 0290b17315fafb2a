/*
 * Builds the seven-row settings menu, with each row's title and click action chosen by its
 * position. Rows 0, 1 and 5 open local screens directly. Rows 2, 3, 4 and 6 call getClause with a
 * ClauseType code, which fetches the matching clause text from the server and opens the first
 * result in ShowRichTextActivity. Row 6 also shows the app version.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.SystemUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MySettingRecyclerViewAdapter extends RecyclerView.Adapter<MySettingRecyclerViewAdapter.MyViewHolder> {
    private Activity activity;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Overwritten by each successful getClause reply; only its first element is used.
     */
    private List<RichTextListRes> richTextList;
    public MySettingRecyclerViewAdapter(Activity activity){
        this.activity = activity;


    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        sp = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_check_layout,
                parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MySettingRecyclerViewAdapter.MyViewHolder holder, int position) {
        // Each branch sets the title and replaces the click listener; getItemCount returns 7, so
        // positions outside 0 to 6 never bind.
        if(position == 0){
            holder.textViewTitle.setText("个人资料");
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity, ClientInfoActivity.class);
                    activity.startActivity(intent);
                }
            });
        }else if(position == 1){
            holder.textViewTitle.setText("紧急联系人");
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity, SettingEmergencyActivity.class);
                    activity.startActivity(intent);
                }
            });
        }else if(position == 2){
            holder.textViewTitle.setText("隐私政策");
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    // The codes sent for rows 2, 3, 4 and 6 are 11, 111, 4 and 2, all taken from
                    // ClauseType.
                    getClause(activity.getApplicationContext(),"隐私政策",ClauseType.PRIVACY_TERMS);
                }
            });
        }else if(position == 3){
            holder.textViewTitle.setText("软件使用协议");
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    getClause(activity.getApplicationContext(),"软件使用协议",ClauseType.USER_TERMS);
                }
            });
        }else if(position == 4){
            holder.textViewTitle.setText("专线用车协议");
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    getClause(activity.getApplicationContext(),"软件使用协议",ClauseType.ZX_CLAUSE);
                }
            });
        }else if(position == 5) {
            holder.textViewTitle.setText("计价规则");
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), PriceRulesActivity.class);
                    activity.startActivity(intent);
                }
            });
        }else if(position == 6){
            holder.textViewTitle.setText("关于我们");
            // Only this row sets text on the version label and makes it visible; because each
            // position has its own view type, the visible label never moves to another row through
            // recycling.
            holder.textViewVersion.setText("V "+ SystemUtils.getAppVersionName(activity.getApplicationContext()));
            holder.textViewVersion.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    getClause(activity.getApplicationContext(),"关于我们",ClauseType.ABOUT);
                }
            });
        }
    }
    /**
     * Fetches the clauses for a ClauseType code and opens the first one returned. Without any
     * clause of that type nothing opens.
     */
    private void getClause(Context context,String title,int type) {
        // A new Retrofit client is built for each request, rooted at API.ROOT with a Gson
        // converter; the clause type is sent as a parameter alongside the headers from
        // OtherUtils.httpHeaders.
        new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(HttpRetorfitUtils.class).getClause(OtherUtils.httpHeaders(context),type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The data element is turned back into JSON text so fastjson can parse it;
                        // a value that OtherUtils.checkIsNull flags stops here with only a debug
                        // log.
                        String data = response.body().get("data").toString();
                        if (OtherUtils.checkIsNull(data)) {
                            Log.d("testest", "getClause------为空");
                            return;
                        }
                        // Parses data as a JSON array; the first element's content and name become
                        // the "rich_text" and "title" extras, the same keys
                        // MyRichTextListRecyclerViewAdapter uses.
                        richTextList = JSONObject.parseArray(data, RichTextListRes.class);
                        // The Intent is built with the application context passed in, but starting
                        // it through the activity keeps the new screen in that activity's task
                        // without FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(context,ShowRichTextActivity.class);
                        intent.putExtra("rich_text",richTextList.get(0).getContent());
                        intent.putExtra("title",richTextList.get(0).getName());
                        activity.startActivity(intent);
                    }

                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures that produce no response go to OtherUtils.requestFailure with the same
                // context.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row a unique view type, so onCreateViewHolder runs
        // once per row and holders are never recycled between different menu items.
        return position;
    }

    /**
     * Holds the title and version labels of setting_item_check_layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle,textViewVersion;
        public MyViewHolder(View view){
            super(view);
            textViewTitle = view.findViewById(R.id.textView_setting_title);
            textViewVersion = view.findViewById(R.id.textView_version);
        }
    }
}
