/*
 * Hosts the help entry list by putting MyRuleListAdapter into a vertical RecyclerView, and the
 * back icon finishes the screen. The adapter holds all entries and click handling, so this
 * activity keeps no state beyond its views.
 */
package com.evvitec.client.index.selfcenter.servicecenter;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;

public class RuleListActivity extends AppCompatActivity {
    private ImageView imageViewBack;
    private RecyclerView recyclerView;
    private MyRuleListAdapter myRuleListAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_list);
        imageViewBack = findViewById(R.id.imageView_back);
        recyclerView = findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        myRuleListAdapter = new MyRuleListAdapter(this);
        recyclerView.setAdapter(myRuleListAdapter);

        // Uses a plain lambda listener here, unlike the OnClickEvent wrapper used on the other
        // screens of this package.
        imageViewBack.setOnClickListener((view)->{finish();});
    }
}
