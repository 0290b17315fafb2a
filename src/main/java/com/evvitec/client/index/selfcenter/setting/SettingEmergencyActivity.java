/*
 * Shows the emergency-contact layout and binds its name field, phone field and button; only the
 * back arrow has a handler, and it closes the screen.
 */
package com.evvitec.client.index.selfcenter.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.client.R;

//紧急联系人页面
public class SettingEmergencyActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private EditText editTextName; //姓名
    private EditText editTextPhone; //手机号
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_emergency);

        imageViewBack = findViewById(R.id.imageView_back);
        editTextName = findViewById(R.id.editText_withdraw);
        editTextPhone = findViewById(R.id.editText_emergency);
        button = findViewById(R.id.button_emergency);

        // finish returns to the previous screen without setting any result.
        imageViewBack.setOnClickListener(view -> finish());



    }
}
