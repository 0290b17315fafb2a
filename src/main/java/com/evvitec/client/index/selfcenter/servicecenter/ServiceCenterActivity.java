/*
 * Entry screen of the service center, with three icons and a back button. The feedback icon opens
 * FeedbackListActivity, the rules icon opens RuleListActivity, and the center icon passes a fixed
 * phone number string to OtherUtils.callPhoneACTION_DIAL. Each listener is set once in onCreate,
 * and the screen keeps no other state.
 */
package com.evvitec.client.index.selfcenter.servicecenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.client.R;
import com.evvitec.client.myutil.OtherUtils;

public class ServiceCenterActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private ImageView imageViewFeedback;
    private ImageView imageViewRule;
    private ImageView imageViewCenter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewFeedback = findViewById(R.id.imageView_feedback);
        imageViewRule = findViewById(R.id.imageView_rule);
        imageViewCenter = findViewById(R.id.imageView_center);

        imageViewFeedback.setOnClickListener((view) -> {
            startActivity(new Intent(getApplicationContext(), FeedbackListActivity.class));
        });
        imageViewCenter.setOnClickListener((view) -> {
            // Passes this activity, not the application context, as the first argument.
            OtherUtils.callPhoneACTION_DIAL(this, "4001234567");
        });
        imageViewRule.setOnClickListener((view) -> {
            startActivity(new Intent(getApplicationContext(), RuleListActivity.class));
        });
        imageViewBack.setOnClickListener((view) -> {
            finish();
        });

    }
}
