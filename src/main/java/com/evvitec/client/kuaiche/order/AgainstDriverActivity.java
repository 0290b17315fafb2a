/*
 * Runs a complaint form against the driver of one order. The user toggles one or more of three
 * category buttons, types a description, confirms a phone number and can attach up to three
 * photos, each taken with the camera or picked from the gallery. Each photo is uploaded as soon as
 * it is chosen, and the URL the server returns is appended to a comma-terminated list. Submitting
 * posts the description, photo URLs, order number, phone and selected category labels as JSON. On
 * success the activity broadcasts a refresh event and closes. A blocking loading dialog covers
 * every network round trip, and each callback branch cancels it.
 */
package com.evvitec.client.kuaiche.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.nanchen.compresshelper.CompressHelper;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvitec.client.R;
import com.evvitec.client.http.API;
import com.evvitec.client.http.HttpResponse;
import com.evvitec.client.http.HttpRetorfitUtils;
import com.evvitec.client.kuaiche.order.bean.AgainstReq;
import com.evvitec.client.myutil.OnClickEvent;
import com.evvitec.client.myutil.OtherUtils;
import com.evvitec.client.myutil.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * State is shared between the UI handlers and the asynchronous upload callbacks through the fields
 * below; all callbacks write to them on the thread Retrofit delivers results on.
 */
public class AgainstDriverActivity extends AppCompatActivity {
    private Button buttonMeanOverRoad,buttonBadAttitude,buttonOther,buttonSubmit;
    private EditText editTextSay, editTextPhone;
    private ImageView imageViewUpload1,imageViewUpload2,imageViewUpload3,imageViewBack;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Absolute path of the file the camera app is told to write; it is saved under "file_name" in
     * the instance state so the camera result can still locate the file if the activity was
     * recreated while the camera was in front.
     */
    private String fileNmae;
    private String name;
    /**
     * Submit requires at least one of these to be true; addComplaint turns each true flag into
     * that button's label followed by a comma.
     */
    private boolean isMeanOverRoad = false,isBadAttitude = false,isOther = false;
    /**
     * Grows by "url," after each successful upload, e.g. "u1,u2," after two photos; nothing in
     * this class removes entries.
     */
    private String photoUrls = "";
    private String tags = "";
    /**
     * mCameraDialog is created once and reused by every setDialog call, while showLoading replaces
     * mLoadngDialog each time, so a cancel() always targets the newest loading dialog.
     */
    private Dialog mCameraDialog,mLoadngDialog;
    /**
     * Read from the "order_num" extra and passed unchanged into the complaint request; it is null
     * if the extra is absent.
     */
    private String orderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_against_driver);

        // The stored "phone" value pre-fills the contact field so the user usually only confirms
        // it.
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();

        StrictMode.VmPolicy.Builder localBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(localBuilder.build());
        localBuilder.detectFileUriExposure();

        orderNum = getIntent().getStringExtra("order_num");
        // Restores the pending camera file path after recreation; without it, a camera result
        // would arrive with fileNmae null.
        if (savedInstanceState != null) {
            fileNmae = savedInstanceState.getString("file_name");
        }

        mCameraDialog = new Dialog(this,R.style.BottomDialog);
        buttonMeanOverRoad = findViewById(R.id.button_mean_over_road);
        buttonBadAttitude = findViewById(R.id.button_bad_attitude);
        buttonOther = findViewById(R.id.button_other);
        editTextSay = findViewById(R.id.editText_say);
        imageViewUpload1 = findViewById(R.id.imageView_upload1);
        imageViewUpload2 = findViewById(R.id.imageView_upload2);
        imageViewUpload3 = findViewById(R.id.imageView_upload3);
        imageViewBack = findViewById(R.id.imageView_back);
        editTextPhone = findViewById(R.id.editText_phone);
        buttonSubmit = findViewById(R.id.button_submit);
        editTextPhone.setText(sp.getString("phone",""));

        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

        // Each category button is a toggle: a press flips its flag and swaps the background
        // drawable and text colour (grey 0xff666666 when off, white when on).
        buttonMeanOverRoad.setOnClickListener(v -> {
            if(isMeanOverRoad){
                isMeanOverRoad = false;
                buttonMeanOverRoad.setBackgroundResource(R.drawable.btn_unselected);
                buttonMeanOverRoad.setTextColor(0xff666666);
            }
            else {
                isMeanOverRoad = true;
                buttonMeanOverRoad.setBackgroundResource(R.drawable.btn_selected);
                buttonMeanOverRoad.setTextColor(0xffffffff);
            }
        });

        // Same toggle pattern for the bad-attitude category.
        buttonBadAttitude.setOnClickListener(v -> {
            if(isBadAttitude){
                isBadAttitude = false;
                buttonBadAttitude.setBackgroundResource(R.drawable.btn_unselected);
                buttonBadAttitude.setTextColor(0xff666666);
            }
            else {
                isBadAttitude = true;
                buttonBadAttitude.setBackgroundResource(R.drawable.btn_selected);
                buttonBadAttitude.setTextColor(0xffffffff);
            }
        });

        // Same toggle pattern for the other category.
        buttonOther.setOnClickListener(v -> {
            if(isOther){
                isOther = false;
                buttonOther.setBackgroundResource(R.drawable.btn_unselected);
                buttonOther.setTextColor(0xff666666);
            }
            else {
                isOther = true;
                buttonOther.setBackgroundResource(R.drawable.btn_selected);
                buttonOther.setTextColor(0xffffffff);
            }
        });

        // Each slot records its number in nowCount before the picker opens. The gallery request
        // codes 111, 222 and 333 also encode the slot, but the camera always returns with 555, so
        // its result depends on nowCount alone.
        imageViewUpload1.setOnClickListener(v -> {
            nowCount = 1;
            setDialog(111);
        });

        imageViewUpload2.setOnClickListener(v -> {
            nowCount = 2;
            setDialog(222);
        });

        imageViewUpload3.setOnClickListener(v -> {
            nowCount = 3;
            setDialog(333);
        });

        // Checks run in order: a category must be selected, the description must be non-empty, and
        // the phone must pass isPhoneLegal. Photos are optional, and the loading dialog is shown
        // just before the request.
        buttonSubmit.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                if (!isMeanOverRoad && !isBadAttitude && !isOther) {
                    ToastUtils.show(getApplicationContext(),"请选择反馈类型！");
                }
                else if (TextUtils.isEmpty(editTextSay.getText().toString())) {
                    ToastUtils.show(getApplicationContext(),"请输入反馈描述！");
                }
                else if (OtherUtils.isPhoneLegal(editTextPhone.getText().toString())) {
                    showLoading();
                    addComplaint(getApplicationContext());
                }
                else {
                    ToastUtils.show(getApplicationContext(),"请输入正确的手机号！");
                }
            }
        });
    }

    /**
     * Because the field is static, one value is shared by every instance of this activity and
     * lasts as long as the process; it is not written to the saved instance state.
     */
    private static int nowCount;

    /**
     * Shows the bottom sheet offering gallery or camera. requestCode is used only by the gallery
     * branch, since the camera always uses 555.
     */
    private void setDialog(final int requestCode) {
        ConstraintLayout inflate = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.select_phone_layout, null);
        TextView textViewSystem, textViewCamera;
        textViewSystem = inflate.findViewById(R.id.textView_system);
        textViewCamera = inflate.findViewById(R.id.textView_camera);
        textViewSystem.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            public void singleClick(View v) {
                mCameraDialog.cancel();
                // Without storage permission this branch only asks for it (request code 101) and
                // returns. The class does not override onRequestPermissionsResult, so the picker
                // opens on a later tap once the permission is granted.
                if (ContextCompat.checkSelfPermission(AgainstDriverActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            AgainstDriverActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            101);
                } else {
                    // The picked image comes back to onActivityResult under the slot's request
                    // code, and its Uri is in the result intent's data.
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    startActivityForResult(intent, requestCode);
                }
            }
        });

        textViewCamera.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            public void singleClick(View v) {
                mCameraDialog.cancel();
                openCamera(555);
            }
        });

        mCameraDialog.setContentView(inflate);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's natural
        // height; the width is set to the full screen width.
        inflate.measure(0, 0);
        lp.height = inflate.getMeasuredHeight();

        mCameraDialog.show();
    }

    /**
     * 调用系统的拍照功能
     */
    public void openCamera(int requestCode) {
        // When permission is missing, the request is made, or only a log line is written if a
        // rationale should be shown. In both cases the method continues and launches the camera in
        // the same call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d("testest","permission");
            } else {
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                        , 1);
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
        Date date = new Date();
        name = sdf.format(date);
        // App-specific external directory, so the photo file lives under the app's own storage
        // area; the name is the formatted timestamp plus ".jpg".
        File imageDir = getExternalFilesDir("/UserImage/");
        fileNmae = imageDir.getAbsolutePath() + "/" + name + ".jpg";
        Log.d("testest",fileNmae);
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to this file, and the result
        // branch reads it back from fileNmae rather than from the returned intent.
        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileNmae)));
        startActivityForResult(intentCapture, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file_name", fileNmae);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Because showLoading runs inside each case, a cancelled pick
        // or capture never opens a loading dialog.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera branch: the captured file is compressed at quality 99 into the public
                // Pictures directory, and the compressed copy is uploaded. The image then goes
                // into the slot given by nowCount.
                case 555:
                    showLoading();
                    File file = new File(fileNmae);
                    File compressedFile = new CompressHelper.Builder(this)
                            .setQuality(99)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .build()
                            .compressToFile(file);

                    // A new client with 30-second connect, read and write timeouts is built for
                    // each upload.
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS).build();

                    Retrofit retrofit = new Retrofit.Builder()
                            .client(okHttpClient)
                            .baseUrl(API.ROOT).addConverterFactory(GsonConverterFactory.create())
                            .build();
                    HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // The form has a single part named "file" carrying the compressed file's name.
                    // Its part list is passed to uploadPhoto along with the auth headers from
                    // OtherUtils and the value 7.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
                    builder.addFormDataPart("file", compressedFile.getName(), requestBody);
                    List<MultipartBody.Part> parts = builder.build().parts();

                    Call<JsonObject> jsonObjectCall = httpRetorfitUtils.uploadPhoto(OtherUtils.httpHeaders(getApplicationContext()), parts, 7);

                    jsonObjectCall.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // The anonymous HttpResponse subclass receives the Retrofit response.
                            // The loading dialog is cancelled in respoese200, in
                            // respoeseErroerMessage and in onFailure, so it closes on every
                            // outcome.
                            new HttpResponse(response, getApplicationContext()) {
                                @Override
                                public void respoese200(Response<JsonObject> response, Context context) {
                                    // The server returns the uploaded image URL in "message". When
                                    // checkIsNull reports it as empty, the URL is neither recorded
                                    // nor displayed, but the dialog is still cancelled.
                                    if (!OtherUtils.checkIsNull(response.body().get("message").getAsString())) {
                                        String url = response.body().get("message").getAsString();
                                        photoUrls = photoUrls + url + ",";
                                        // Filling slot 1 reveals slot 2 and filling slot 2 reveals
                                        // slot 3, so slots unlock one at a time.
                                        // DiskCacheStrategy.NONE keeps Glide from writing the
                                        // image to its disk cache.
                                        if (1 == nowCount) {
                                            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewUpload1);
                                            imageViewUpload2.setVisibility(View.VISIBLE);
                                        } else if (2 == nowCount) {
                                            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewUpload2);
                                            imageViewUpload3.setVisibility(View.VISIBLE);
                                        } else if (3 == nowCount) {
                                            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewUpload3);
                                        }
                                    } else {
                                        Log.d("testest", "upLoad------为空");
                                    }

                                    mLoadngDialog.cancel();

                                }

                                @Override
                                public void respoeseErroerMessage(Response<JsonObject> response, Context context, String responseErroerMessage) {
                                    super.respoeseErroerMessage(response, context, responseErroerMessage);
                                    mLoadngDialog.cancel();
                                }
                            };

                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            OtherUtils.requestFailure(getApplicationContext(), t);
                            mLoadngDialog.cancel();
                        }
                    });

                    break;

                // Gallery results: the slot number comes from the request code, e.g. 222 selects
                // slot 2.
                case 111:
                    showLoading();
                    data(data, 1);
                    break;
                case 222:
                    showLoading();
                    data(data, 2);
                    break;
                case 333:
                    showLoading();
                    data(data, 3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * KITKAT is API 19, the level that introduced document Uris from the system picker; older
     * systems return plain content Uris that can be queried directly.
     */
    private void data(Intent data, int count) {//相册回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            handleImageOnKitKat(data, count);
        } else {
            handleImageBeforeKitKat(data, count);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data, int count) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } else {
                    imagePath = getImagePath(uri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        displayImage(imagePath, count);
    }

    /**
     * Before API 19 the returned Uri is queried directly for its _data column.
     */
    private void handleImageBeforeKitKat(Intent data, int count) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath, count);
    }

    /**
     * Queries the _data column and returns null when the cursor is null, the column is absent
     * (getColumnIndex gives -1, the case the Range lint warns about), or no row matches. The
     * cursor is closed on every non-null path.
     */
    @SuppressLint("Range")
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A null path shows a "failed to get gallery image" toast and cancels the loading dialog that
     * onActivityResult opened.
     */
    private void displayImage(String imagePath, int count) {
        if (imagePath != null) {
            upLoad(getApplicationContext(), imagePath, count);
        } else {
            ToastUtils.show(getApplicationContext(), "获取相册图片失败");
            mLoadngDialog.cancel();
        }
    }

    /**
     * Gallery upload: unlike the camera branch, the picked file is sent uncompressed. The target
     * slot comes from the count parameter, not from nowCount, so it is fixed by the request code.
     */
    private void upLoad(final Context context, String imagePath, final int count) {
        final File file = new File(imagePath);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(API.ROOT).addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();

        Call<JsonObject> jsonObjectCall = httpRetorfitUtils.uploadPhoto(OtherUtils.httpHeaders(context), parts, 7);

        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Same handling as the camera upload: a non-empty "message" URL is
                        // appended to photoUrls and shown in the slot, and the next slot is
                        // revealed.
                        if (!OtherUtils.checkIsNull(response.body().get("message").getAsString())) {
                            String url = response.body().get("message").getAsString();
                            photoUrls = photoUrls + url + ",";
                            if (1 == count) {
                                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewUpload1);
                                imageViewUpload2.setVisibility(View.VISIBLE);

                            } else if (2 == count) {
                                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewUpload2);
                                imageViewUpload3.setVisibility(View.VISIBLE);

                            } else if (3 == count) {
                                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewUpload3);
                            }
                        } else {
                            Log.d("testest", "upLoad------为空");
                        }

                        mLoadngDialog.cancel();

                    }

                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String responseErroerMessage) {
                        super.respoeseErroerMessage(response, context, responseErroerMessage);
                        mLoadngDialog.cancel();
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
                mLoadngDialog.cancel();
            }
        });

    }

    /**
     * Builds tags from scratch on every submit, so repeated attempts do not duplicate labels. The
     * order is fixed, e.g. with the first and third categories selected the result is
     * "label1,label3,".
     */
    private void addComplaint(Context context){
        tags = "";
        if(isMeanOverRoad){
            tags = tags + buttonMeanOverRoad.getText().toString() + ",";
        }
        if (isBadAttitude){
            tags = tags + buttonBadAttitude.getText().toString() + ",";
        }
        if (isOther){
            tags = tags + buttonOther.getText().toString() + ",";
        }

        // The request body is serialised with fastjson and sent as UTF-8 JSON. It carries the
        // description, the accumulated photoUrls, orderNum, the phone text and tags, in the order
        // the AgainstReq constructor takes them.
        RequestBody requestBody = RequestBody.create(JSONObject.toJSONString(new AgainstReq(editTextSay.getText().toString(),
                photoUrls,orderNum,editTextPhone.getText().toString(),tags)),MediaType.parse("application/json; charset=utf-8"));

        // Unlike the uploads, this Retrofit instance uses the library's default client, so the
        // 30-second timeouts do not apply here.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(API.ROOT).addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

        Call<JsonObject> jsonObjectCall = httpRetorfitUtils.addComplaint(OtherUtils.httpHeaders(getApplicationContext()),requestBody);

        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // The string event lets EventBus subscribers refresh the order's info. The
                        // dialog is cancelled before finish() closes the form.
                        EventBus.getDefault().post("update_getKCOrderInfo");
                        mLoadngDialog.cancel();
                        ToastUtils.show(context,"提交投诉成功！");
                        finish();
                    }

                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String responseErroerMessage) {
                        super.respoeseErroerMessage(response, context, responseErroerMessage);
                        mLoadngDialog.cancel();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context,t);
                mLoadngDialog.cancel();
            }
        });
    }

    /**
     * Builds a fresh loading dialog, centred and full-width, with its height taken from the
     * measured layout. The layout parameters are applied with setAttributes before show().
     */
    private void showLoading() {
        ConstraintLayout inflate = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.loading, null);
        AVLoadingIndicatorView loading = inflate.findViewById(R.id.loading);
        loading.setIndicator("LineSpinFadeLoaderIndicator");
        loading.setIndicatorColor(0xff888888);

        mLoadngDialog = new Dialog(this, R.style.BottomDialog);
        mLoadngDialog.setContentView(inflate);
        // Back presses and outside taps cannot dismiss it, so it stays up until one of the network
        // callbacks or displayImage cancels it.
        mLoadngDialog.setCancelable(false);
        Window dialogWindow = mLoadngDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        inflate.measure(0, 0);
        lp.height = inflate.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mLoadngDialog.show();
    }

}
