/*
 * Shows one image full screen from the URL passed in the "url" extra and closes when the user taps
 * either the image or the surrounding layout.
 */
package com.evvitec.client.kuaiche.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvitec.client.R;
import com.evvitec.client.myutil.OnClickEvent;

public class ShowBigPicActivity extends AppCompatActivity {

    private ConstraintLayout constraintLayout;
    private ImageView imageViewBig;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_pic);
        // Read before init because init starts the Glide load with this URL.
        url= getIntent().getStringExtra("url");
        init();
        imageViewBig.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
        constraintLayout.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        imageViewBig = findViewById(R.id.imageView_big);

        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageViewBig);

        constraintLayout=findViewById(R.id.cons);
    }
}
