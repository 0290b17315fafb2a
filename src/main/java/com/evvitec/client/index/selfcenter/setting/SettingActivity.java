/*
 * Shows the personal settings screen: a vertical list of rows from MySettingRecyclerViewAdapter
 * separated by dividers, plus a back button that closes the screen. When a result comes back for
 * request code 101, the whole list is redrawn so its rows can show changed values.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;
import com.evvitec.client.myutil.OnClickEvent;

//个人设置
public class SettingActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private RecyclerView recyclerView;
    private MySettingRecyclerViewAdapter mySettingRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        imageViewBack = findViewById(R.id.imageView_back);
        recyclerView = findViewById(R.id.recyclerview);

        // The activity itself, not the application context, is given to the adapter.
        mySettingRecyclerViewAdapter = new MySettingRecyclerViewAdapter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mySettingRecyclerViewAdapter);


        //返回
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 triggers a refresh, and resultCode is not checked, so a cancelled
        // return also redraws; notifyDataSetChanged rebinds every row rather than a single one.
        if (requestCode == 101) {
            mySettingRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
