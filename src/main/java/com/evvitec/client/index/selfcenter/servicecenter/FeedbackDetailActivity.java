/*
 * Shows one feedback record passed in by the list screen. It reads the serialized AppFeedback
 * extra, fills in the submission time, tag line and content, and loads up to three attached images
 * with Glide. The reply block is revealed only when a reply time is present. Tapping an image
 * opens ShowBigPicActivity with that image's URL, and the back icon finishes the screen. All the
 * work happens once in onCreate, so a missing extra leaves the layout as it is by default.
 */
package com.evvitec.client.index.selfcenter.servicecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvitec.client.R;
import com.evvitec.client.kuaiche.order.ShowBigPicActivity;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;

public class FeedbackDetailActivity extends AppCompatActivity {

    private TextView textViewTime1;
    private TextView textViewTime2;
    private TextView textViewTag;
    private TextView textViewContent;
    private TextView textViewReplyContent;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageViewBack;
    /**
     * Set from the "app_feedback" extra that MyFeedbackAdapter puts on the intent; it is null if
     * the screen is started without that extra.
     */
    private AppFeedback feedback;
    /**
     * Container holding the reply time and the reply text, which are shown or hidden together.
     */
    private ConstraintLayout cons;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);

        // The key must match the one MyFeedbackAdapter writes; otherwise this yields null and
        // nothing below is filled in.
        feedback = (AppFeedback) getIntent().getSerializableExtra("app_feedback");
        textViewTime1 = findViewById(R.id.textView_time_1);
        textViewTime2 = findViewById(R.id.textView_time_2);
        textViewTag = findViewById(R.id.textView_tag);
        textViewContent = findViewById(R.id.textView_content);
        textViewReplyContent = findViewById(R.id.textView_reply_content);
        imageView1 = findViewById(R.id.imageView_1);
        imageView2 = findViewById(R.id.imageView_2);
        imageView3 = findViewById(R.id.imageView_3);
        imageViewBack = findViewById(R.id.imageView_back);
        cons = findViewById(R.id.cons);

        // OnClickEvent with DELAY_TIME is the click wrapper used across these screens, and the
        // action goes in singleClick.
        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

        // Everything that reads feedback sits inside this check, so a null extra just leaves the
        // views unpopulated.
        if (feedback != null) {
            textViewTime1.setText(feedback.getCreateTime());
            // Rebuilds the comma-separated tag string with a semicolon at the end. For example,
            // "late,rude" splits into two parts and becomes "late,rude;", and a single tag "late"
            // becomes "late;".
            String[] strs = feedback.getTag().split(",");
            String tag = "";
            for (int i = 0; i < strs.length; i++) {
                tag = tag + (i == strs.length - 1 ? strs[i] + ";" : strs[i] + ",");
            }
            textViewTag.setText(tag);
            textViewContent.setText(feedback.getContent());
            String imageUrls = feedback.getImageUrls();
            // The image field is one comma-separated string of URLs, and the whole block is
            // skipped when OtherUtils.checkIsNull reports it as empty.
            if (!OtherUtils.checkIsNull(imageUrls)) {
                String[] imgs = imageUrls.split(",");
                // The index i picks the slot: 0, 1 and 2 go to the three image views, and any URL
                // after the third matches no branch and is not shown.
                for (int i = 0; i < imgs.length; i++) {
                    if (i == 0) {
                        // DiskCacheStrategy.NONE keeps Glide from writing these images to its disk
                        // cache, so each visit loads them again.
                        Glide.with(getApplicationContext()).load(imgs[i]).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView1);
                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                            @Override
                            public void singleClick(View v) {
                                // The listener reads imgs[0] from the array captured here, so the
                                // opened screen gets the same URL the thumbnail loaded; slots 1
                                // and 2 below follow the same pattern.
                                Intent intent = new Intent(FeedbackDetailActivity.this, ShowBigPicActivity.class);
                                intent.putExtra("url", imgs[0]);
                                startActivity(intent);
                            }
                        });
                    }
                    if (i == 1) {
                        Glide.with(getApplicationContext()).load(imgs[i]).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView2);
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                            @Override
                            public void singleClick(View v) {
                                Intent intent = new Intent(FeedbackDetailActivity.this, ShowBigPicActivity.class);
                                intent.putExtra("url", imgs[1]);
                                startActivity(intent);
                            }
                        });
                    }
                    if (i == 2) {
                        Glide.with(getApplicationContext()).load(imgs[i]).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView3);
                        imageView3.setVisibility(View.VISIBLE);
                        imageView3.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                            @Override
                            public void singleClick(View v) {
                                Intent intent = new Intent(FeedbackDetailActivity.this, ShowBigPicActivity.class);
                                intent.putExtra("url", imgs[2]);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
            // The reply block depends on the reply time alone. Reply content is not checked, so an
            // empty reply text still shows the block if the time is set.
            if (!OtherUtils.checkIsNull(feedback.getReplyTime())) {
                cons.setVisibility(View.VISIBLE);
                textViewTime2.setText(feedback.getReplyTime());
                textViewReplyContent.setText(feedback.getReplyContent());
            } else {
                cons.setVisibility(View.GONE);
            }


        }
    }
}
