/*
 * Shows the price-rule categories as a vertical list driven by MyPriceRulesAdapter, with a back
 * button that closes the screen.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.client.R;

public class PriceRulesActivity extends AppCompatActivity {
    private ImageView imageViewBack;
    private RecyclerView recyclerView;
    private MyPriceRulesAdapter myPriceRulesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_rules);
        imageViewBack = findViewById(R.id.imageView_back);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives this activity so it can start the detail screen in the same task.
        myPriceRulesAdapter = new MyPriceRulesAdapter(PriceRulesActivity.this);
        recyclerView.setAdapter(myPriceRulesAdapter);

        // Back only finishes the screen; no result is returned to the caller.
        imageViewBack.setOnClickListener(v -> finish());
    }
}
