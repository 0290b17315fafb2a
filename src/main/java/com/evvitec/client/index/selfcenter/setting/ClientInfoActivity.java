/*
 * Shows the signed-in user's profile: onCreate binds the views and wires the back button, then
 * getUserInfo sends one request whose success callback fills the name, phone, email, photo and
 * city. The city does not arrive as text; the reply's ad code is looked up as a key in the
 * cityCode.json object. Views keep their layout values until a reply arrives, and a reply whose
 * data OtherUtils.checkIsNull flags leaves them unchanged.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientInfoActivity extends AppCompatActivity {
    private ImageView imageViewBack, imageViewUserPhoto;
    private TextView textViewName, textViewPhone, textViewEmail, textViewCity;
    /**
     * Profile parsed from the latest successful reply; it is null until then and is read only
     * inside the callback that sets it.
     */
    private AppClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_info);
        imageViewBack = findViewById(R.id.imageView_back);
        textViewName = findViewById(R.id.textView_real_name);
        textViewPhone = findViewById(R.id.textView_phone);
        textViewEmail = findViewById(R.id.textView_e_mail);
        textViewCity = findViewById(R.id.textView_city);
        imageViewUserPhoto = findViewById(R.id.imageView_user_photo);
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

        // Called with the application context, which the callback later hands to HttpResponse and
        // to OtherUtils.requestFailure.
        getUserInfo(getApplicationContext());
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo(Context context) {
        // Builds a fresh Retrofit client on each call, rooted at API.ROOT with a Gson converter,
        // and sends the headers from OtherUtils.httpHeaders; enqueue runs the request off the main
        // thread and Retrofit delivers the callback on the main thread, so the views can be set
        // directly.
        new Retrofit.Builder().baseUrl(API.ROOT)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(HttpRetorfitUtils.class).getUserInfo(OtherUtils.httpHeaders(context)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // HttpResponse receives the raw response; the views are filled only in the
                // respoese200 override.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        if (OtherUtils.checkIsNull(response.body().get("data").toString())) {
                            Log.d("testest", "getUnread------为空");
                        } else {
                            String data = response.body().get("data").toString();
                            client = JSONObject.parseObject(data, AppClient.class);
                            textViewName.setText(client.getNickName());
                            textViewPhone.setText(client.getPhone());
                            textViewEmail.setText(client.getEmail());
                            // DiskCacheStrategy.NONE keeps the photo out of Glide's disk cache, so
                            // a new picture at the same URL is not served from a stale file on
                            // disk.
                            Glide.with(ClientInfoActivity.this.getApplicationContext()).load(client.getHeadPortrait())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewUserPhoto);
                            String json = OtherUtils.getJson("cityCode.json", ClientInfoActivity.this.getApplicationContext());
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                                // The file's JSON object maps ad codes to city names; getString
                                // throws JSONException when the user's code is not a key, which is
                                // caught below and leaves the city text as laid out.
                                String city = jsonObject.getString(client.getAdCode());
                                textViewCity.setText(city);
                            } catch (JSONException e) {
                                e.printStackTrace();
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
}
