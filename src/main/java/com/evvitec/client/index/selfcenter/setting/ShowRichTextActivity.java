/*
 * Shows one rich-text page whose title and HTML body come from the Intent extras "title" and
 * "rich_text"; the back arrow closes it.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.client.R;

//显示富文本
public class ShowRichTextActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TextView textViewTitle;
    private TextView textViewContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_rich_text2);

        imageViewBack = findViewById(R.id.imageView_back);
        textViewTitle = findViewById(R.id.textView_title);
        textViewContent = findViewById(R.id.textView_content);

        imageViewBack.setOnClickListener(view -> finish());

        String title = getIntent().getStringExtra("title");
        String richText = getIntent().getStringExtra("rich_text");
        textViewTitle.setText(title);
        // Html.fromHtml turns the HTML markup into styled text for the TextView, so tags appear as
        // formatting rather than as literal text.
        textViewContent.setText(Html.fromHtml(richText));
    }
}
