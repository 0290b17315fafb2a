/*
 * Lets a user file a service complaint: pick one or more complaint tags, type a description,
 * attach up to three photos and submit with a phone number. Photos come from the system picker or
 * the camera. Each photo is uploaded as soon as it is chosen, and the returned URL is appended to
 * photoUrls and shown in its slot. Submitting sends the tags, description, phone and collected
 * URLs as one JSON body. The static nowCount and the request codes 111/222/333/555 link a tapped
 * slot to the result that arrives later in onActivityResult, and mLoadngDialog is shown before
 * each network call and cancelled in every callback.
 */
package com.evvitec.client.index.selfcenter.servicecenter;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
 * Single screen holding all state for one complaint; the three toggle flags, photoUrls and tags
 * are read only at submit time, so nothing is sent until the submit button passes validation.
 */
public class AddFeedbackActivity extends AppCompatActivity{

    /**
     * Replaced by a new Dialog on every showLoading call, so each cancel() in a callback dismisses
     * the most recently shown spinner.
     */
    private Dialog mLoadngDialog;
    /**
     * Bottom sheet offering picker or camera; it is created once in onCreate and its content view
     * is replaced each time setDialog runs.
     */
    private Dialog mCameraDialog;

    private SharedPreferences.Editor edit;
    private SharedPreferences sp;

    //-------------------------------初始化变量---------------------------------

    private Button buttonMeanOverRoad;
    /**
     * Selection state of the first tag button; together with isBadAttitude and isOther it decides
     * both submit validation and which button labels go into tags.
     */
    private boolean isMeanOverRoad=false;
    private Button buttonBadAttitude;//服务态度差
    private boolean isBadAttitude=false;
    private Button buttonOther;//其他
    private boolean isOther=false;

    private EditText editTextSay;//描述

    private ImageView imageViewUpload1;//图片上传
    private ImageView imageViewUpload2;//图片上传
    private ImageView imageViewUpload3;//图片上传
    /**
     * Slot number (1 to 3) last tapped; only the camera path reads it, because the camera result
     * always comes back under code 555 and carries no slot of its own.
     */
    private static int nowCount;//当前正在上传的图片是哪一个

    private ImageView imageViewBack;//返回

    private EditText editTextPhone;//手机

    private Button buttonSubmit;//提交

    /**
     * Comma-terminated list of uploaded photo URLs, e.g. two uploads returning u1 and u2 give
     * "u1,u2,"; it only grows, so choosing a new photo for a filled slot appends another URL.
     */
    private String photoUrls="";//照片的URL
    /**
     * Rebuilt from scratch in addFeedback on every submit, so repeated submits do not duplicate
     * tags.
     */
    private String tags="";//标签

    private String name;
    /**
     * Absolute path the camera writes to; it must survive until onActivityResult code 555, which
     * reads it back.
     */
    private String fileNmae;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feedback);
        // The stored phone number is used to prefill the phone field further down; an empty string
        // is used when none is saved.
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        edit = sp.edit();
        if (savedInstanceState != null) {
            // Restores the camera target path when the activity is recreated while the camera app
            // is in front, so case 555 can still find the photo.
            fileNmae = savedInstanceState.getString("file_name");
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

//-------------------------------解析控件---------------------------------

        mCameraDialog = new Dialog(this, R.style.BottomDialog);

        buttonMeanOverRoad=findViewById(R.id.button_mean_over_road);
        buttonBadAttitude= findViewById(R.id.button_bad_attitude);
        buttonOther= findViewById(R.id.button_other);

        editTextSay=findViewById(R.id.editText_say);

        imageViewUpload1=findViewById(R.id.imageView_upload1);
        imageViewUpload2=findViewById(R.id.imageView_upload2);
        imageViewUpload3=findViewById(R.id.imageView_upload3);

        imageViewBack=findViewById(R.id.imageView_back);

        editTextPhone=findViewById(R.id.editText_phone);

        buttonSubmit=findViewById(R.id.button_submit);

//-------------------------------赋予初值---------------------------------

        editTextPhone.setText(sp.getString("phone",""));

//-------------------------------点击事件---------------------------------

        imageViewBack.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                finish();
            }
        });

        // Each tag button toggles its own flag and swaps between the selected drawable with white
        // text and the unselected drawable with grey 0xff666666 text; the flag, not the look, is
        // what later code reads.
        buttonMeanOverRoad.setOnClickListener(view->{
           if(isMeanOverRoad){
               isMeanOverRoad=false;
               buttonMeanOverRoad.setBackgroundResource(R.drawable.btn_unselected);
               buttonMeanOverRoad.setTextColor(0xff666666);
           }else{
               isMeanOverRoad=true;
               buttonMeanOverRoad.setBackgroundResource(R.drawable.btn_selected);
               buttonMeanOverRoad.setTextColor(0xffffffff);
           }
        });
        buttonBadAttitude.setOnClickListener(view->{
            if(isBadAttitude){
                isBadAttitude=false;
                buttonBadAttitude.setBackgroundResource(R.drawable.btn_unselected);
                buttonBadAttitude.setTextColor(0xff666666);
            }else{
                isBadAttitude=true;
                buttonBadAttitude.setBackgroundResource(R.drawable.btn_selected);
                buttonBadAttitude.setTextColor(0xffffffff);
            }
        });
        buttonOther.setOnClickListener(view->{
            if(isOther){
                isOther=false;
                buttonOther.setBackgroundResource(R.drawable.btn_unselected);
                buttonOther.setTextColor(0xff666666);
            }else{
                isOther=true;
                buttonOther.setBackgroundResource(R.drawable.btn_selected);
                buttonOther.setTextColor(0xffffffff);
            }
        });

        // Each slot records its number and opens the source chooser with its own request code, so
        // a picker result can be mapped back to the slot even though nowCount is shared.
        imageViewUpload1.setOnClickListener(view->{
            nowCount=1;
            setDialog(111);
        });
        imageViewUpload2.setOnClickListener(view->{
            nowCount=2;
            setDialog(222);
        });
        imageViewUpload3.setOnClickListener(view->{
            nowCount=3;
            setDialog(333);
        });

        buttonSubmit.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                // Checks run in order and stop at the first failure: at least one tag, a non-empty
                // description, then a phone number accepted by OtherUtils.isPhoneLegal.
                if(!(isMeanOverRoad||isBadAttitude||isOther)){
                    ToastUtils.show(getApplicationContext(),"请选择反馈类型！");
                }else if(TextUtils.isEmpty(editTextSay.getText().toString())){
                    ToastUtils.show(getApplicationContext(),"请输入反馈描述！");
                }else if(!OtherUtils.isPhoneLegal(editTextPhone.getText().toString())){
                    ToastUtils.show(getApplicationContext(),"请输入正确的手机号！");
                }else{
                    showLoading();
                    // The spinner shown here is dismissed by whichever addFeedback callback runs.
                    addFeedback(getApplicationContext());
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path so the restore in onCreate has something to read.
        outState.putString("file_name", fileNmae);
    }

//-------------------------------上传图片-打开相机---------------------------------

    private void setDialog(int requestCode){
        // Builds a fresh chooser view each call so the picker listener captures this slot's
        // request code.
        ConstraintLayout root = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.select_phone_layout, null);
        TextView textViewSystem=root.findViewById(R.id.textView_system);
        TextView textViewCamera=root.findViewById(R.id.textView_camera);

        textViewSystem.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                mCameraDialog.cancel();

                // Without storage permission the picker is not opened; the permission is requested
                // and the user has to tap the slot again after granting it.
                if (ContextCompat.checkSelfPermission(AddFeedbackActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddFeedbackActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            101);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, requestCode);
                }

            }
        });
        textViewCamera.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
            @Override
            public void singleClick(View v) {
                mCameraDialog.cancel();
                // The camera uses fixed code 555 whatever slot was tapped; the slot comes from
                // nowCount instead.
                openCamera(555); //自定义打开相机的方法
            }
        });


        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // Measuring with 0,0 (unspecified) gives the chooser's natural wrap-content height, which
        // becomes the dialog height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        mCameraDialog.show();
    }

    public void openCamera(int requestCode) {

        // The permission check does not stop the method: the camera intent below is launched
        // whether or not permission is granted, and when a rationale should be shown the code only
        // logs.
        if (ContextCompat.checkSelfPermission(AddFeedbackActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(AddFeedbackActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.d("testest", "permission");
            } else {
                ActivityCompat.requestPermissions(AddFeedbackActivity.this, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE //读写权限
                }, 1);

            }
        }

        // A 14-digit timestamp to the second becomes the file name, so each shot gets a new name
        // in the app's own external files folder.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date();
        name = simpleDateFormat.format(now);
        // getExternalFilesDir gives an app-specific directory under external storage;
        // getAbsolutePath on its result assumes external storage is available.
        File imagePath = new File(getExternalFilesDir("/UserImage/").getAbsolutePath());
        fileNmae=imagePath.getAbsolutePath()+"/"+name+".jpg";
        Log.d("testest", fileNmae);
        //调用内置相机拍照
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //跳转带返回值的意图
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileNmae)));
        // With EXTRA_OUTPUT set, the camera writes the full image to fileNmae and the result
        // Intent carries no photo, which is why case 555 reads from fileNmae rather than data.
        startActivityForResult(cameraIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and shots fall through with no spinner shown and nothing
        // uploaded.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                //打开相册   -   选择图片
                case 111:{
                    // Codes 111, 222 and 333 map straight to slots 1, 2 and 3, passed on to
                    // handleImage as imageStatus.
                    showLoading();
                    handleImage(data,1);
                    break;
                }
                case 222:{
                    showLoading();
                    handleImage(data,2);
                    break;
                }
                case 333:{
                    showLoading();
                    handleImage(data,3);
                    break;
                }
                //打开相机   -   自定义路径
                case 555: {
                    // Camera branch: compresses the captured file, then uploads it inline with the
                    // same request shape as upLoad.
                    showLoading();
                    // fileNmae was set by openCamera, or restored in onCreate after recreation.
                    File oldFile = new File(fileNmae);
                    //压缩文件
                    File newFile = new CompressHelper.Builder(this)
                            .setQuality(99)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .build()
                            .compressToFile(oldFile);

                    // A dedicated client with 30-second connect, read and write timeouts, built
                    // for this single upload.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                    //创建Retrofit对象
                    Retrofit retrofit = new Retrofit.Builder()
                            .client(client)
                            .baseUrl(API.ROOT)// 设置网络请求的Url地址,
                            .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                            .build();

                    HttpRetorfitUtils httpRetorfitUtils= retrofit.create(HttpRetorfitUtils.class);

                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // The compressed file, not the original capture, is sent as a single form
                    // field named "file" carrying the file's own name.
                    RequestBody fileBody=RequestBody.create(MediaType.parse("multipart/form-data"), newFile);
                    builder.addFormDataPart("file",newFile.getName(),fileBody);

                    List<MultipartBody.Part> parts=builder.build().parts();


                    // Same endpoint and arguments as upLoad, including the literal 7 as the last
                    // argument.
                    Call<JsonObject> call=httpRetorfitUtils.uploadPhoto(OtherUtils.httpHeaders(getApplicationContext()),parts,7);

                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            new HttpResponse(response,AddFeedbackActivity.this.getApplicationContext()){
                                @Override
                                public void respoese200(Response<JsonObject> response, Context context) {
                                    // The uploaded image's URL is read from the body's "message"
                                    // field; when checkIsNull rejects it, only a log line is
                                    // written and no slot changes.
                                    if(!OtherUtils.checkIsNull(response.body().get("message").getAsString())){
                                        String message=response.body().get("message").getAsString();
                                        // The URL is appended to the shared list the submit
                                        // request sends, keeping the trailing comma.
                                        photoUrls=photoUrls+message+",";
                                        // Unlike upLoad, the slot comes from the static nowCount;
                                        // filling slot 1 or 2 reveals the next slot, so photos are
                                        // added in order.
                                        if(1==nowCount){
                                            Glide.with(context)
                                                    .load(message)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .into(imageViewUpload1);
                                            imageViewUpload2.setVisibility(View.VISIBLE);
                                        }else if(2==nowCount){
                                            Glide.with(context)
                                                    .load(message)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .into(imageViewUpload2);
                                            imageViewUpload3.setVisibility(View.VISIBLE);
                                        }else if(3==nowCount){
                                            Glide.with(context)
                                                    .load(message)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .into(imageViewUpload3);
                                        }
                                    }else{
                                        Log.d("testest","upLoad------为空");
                                    }

                                    // Runs on both branches above so the spinner from case 555 is
                                    // always dismissed on a 200 result.
                                    mLoadngDialog.cancel();
                                }
                                @Override
                                public void respoeseErroerMessage(Response<JsonObject> response, Context context,String message) {
                                    super.respoeseErroerMessage(response, context,message);
                                    mLoadngDialog.cancel();
                                }

                            };
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            // Network or conversion failure: OtherUtils reports it and the
                            // non-cancelable spinner is closed so the screen stays usable.
                            OtherUtils.requestFailure(getApplicationContext(), t);
                            mLoadngDialog.cancel();



                        }
                    });


                }
            }

        }
    }


//-------------------------------上传图片-相册---------------------------------

    private void handleImage(Intent data,int imageStatus){
            // 4.4及以上系统使用这个方法处理图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // KitKat introduced document Uris from the picker, which need the extra resolving
                // done in handleImageOnKitKat.
                handleImageOnKitKat(data,imageStatus);
            } else {
                // 4.4以下系统使用这个方法处理图片
                handleImageBeforeKitKat(data,imageStatus);
            }

    }
    // api 19以上版本处理图片的方法
    private void handleImageOnKitKat(Intent data,int imageStatus) {
        String imagePath = null;
        Uri uri = data.getData();
        // Document Uris are resolved by provider; any other document authority leaves imagePath
        // null, and displayImage then reports failure.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form type:number, e.g. "image:42", which becomes the
                // selection "_id=42" against the external images table.
                String id = docId.split(":")[1];//解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download ids prefixed with "raw:" already hold a file path, so dropping the
                // 4-character prefix yields it directly.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    // A purely numeric id is appended to the public downloads content Uri and
                    // queried like any content Uri.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } else {
                    // Any other download id is queried through the original Uri.
                    imagePath = getImagePath(uri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri carries the path itself, so no query is needed.
            imagePath = uri.getPath();// 如果是file类型的uri，直接获取图片路径即可
        }
        // Passes null on through when nothing was resolved.
        displayImage(imagePath,imageStatus); // 根据图片路径上传图片
    }

    // 4.4以下系统使用这个方法处理图片
    private void handleImageBeforeKitKat(Intent data,int imageStatus) {
        // Before KitKat the picker returns plain content Uris, so one query resolves the path.
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath, imageStatus);
    }

    // 获取图片路径
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null,
                selection, null, null);
        if (cursor != null) {
            // Reads the DATA column, which holds a file path; getColumnIndex returns -1 when the
            // provider has no such column.
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Only the first row is used; the result stays null when the cursor is null, empty or
            // lacks the column.
            if (cursor.moveToFirst() && column >= 0) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }
    // 根据路径上传图片，路径为空时提示失败
    private void displayImage(String path, int imageStatus) {
        // A null path cannot be uploaded, so the failure branch has to cancel the spinner that
        // onActivityResult showed.
        if (path != null) {
            upLoad(getApplicationContext(),path, imageStatus);
        } else {
            ToastUtils.show(this.getApplicationContext(), "获取相册图片失败");
            mLoadngDialog.cancel();
        }
    }


//-------------------------------上传图片-通用---------------------------------

    private void upLoad(Context context,String path,int count){

        // The picked image is uploaded uncompressed, unlike the camera branch.
        File file = new File(path);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        //创建Retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(API.ROOT)// 设置网络请求的Url地址,
                .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                .build();

        HttpRetorfitUtils httpRetorfitUtils= retrofit.create(HttpRetorfitUtils.class);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody=RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file",file.getName(),fileBody);

        List<MultipartBody.Part> parts=builder.build().parts();


        // Request shape matches case 555: a single "file" part, headers from OtherUtils and the
        // literal 7.
        Call<JsonObject> call=httpRetorfitUtils.uploadPhoto(OtherUtils.httpHeaders(context),parts,7);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The HttpResponse instance is not kept; results are handled through its two
                // overrides.
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Here the slot is the count argument chosen from the request code, not
                        // nowCount, so a gallery result lands in the slot that was tapped even if
                        // nowCount changed meanwhile.
                        if(!OtherUtils.checkIsNull(response.body().get("message").getAsString())){
                            String message=response.body().get("message").getAsString();
                            // Same accumulation rule as the camera path: URL plus a trailing
                            // comma.
                            photoUrls=photoUrls+message+",";
                            if(1==count){
                                Glide.with(context)
                                        .load(message)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(imageViewUpload1);
                                imageViewUpload2.setVisibility(View.VISIBLE);
                            }else if(2==count){
                                Glide.with(context)
                                        .load(message)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(imageViewUpload2);
                                imageViewUpload3.setVisibility(View.VISIBLE);
                            }else if(3==count){
                                Glide.with(context)
                                        .load(message)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(imageViewUpload3);
                            }
                        }else{
                            Log.d("testest","upLoad------为空");
                        }

                        // Dismissed whether or not a URL came back, so the screen never stays
                        // blocked after a 200 result.
                        mLoadngDialog.cancel();
                    }
                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context,String message) {
                        super.respoeseErroerMessage(response, context,message);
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


//-------------------------------提交反馈---------------------------------

    private void addFeedback(Context context){

        // Tags are the visible labels of the selected buttons, each followed by a comma, e.g. only
        // the last two selected gives "label2,label3,".
        tags="";
        if(isMeanOverRoad){
            tags=tags+buttonMeanOverRoad.getText().toString()+",";
        }
        if(isBadAttitude){
            tags=tags+buttonBadAttitude.getText().toString()+",";
        }
        if(isOther){
            tags=tags+buttonOther.getText().toString()+",";
        }

        // Serialized with fastjson from an AgainstReq holding description, photo URL list, phone
        // and tags, in that argument order; unfilled photo slots leave photoUrls empty.
        String json= JSONObject.toJSONString( new AgainstReq(editTextSay.getText().toString(),photoUrls,editTextPhone.getText().toString(),tags));
        RequestBody requestBody = RequestBody.create(json,
                MediaType.parse("application/json; charset=utf-8"));

        //创建网络请求接口对象

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.ROOT)// 设置网络请求的Url地址,
                .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                .build();


        // This Retrofit has no custom client, so OkHttp's default timeouts apply here, not the
        // 30-second ones used for uploads.
        HttpRetorfitUtils httpRetorfitUtils= retrofit.create(HttpRetorfitUtils.class);


        Call<JsonObject> call;

        // Headers come from the application context while callbacks use the passed context; both
        // refer to the application.
        call =  httpRetorfitUtils.addFeedback(OtherUtils.httpHeaders(getApplicationContext()),requestBody);


        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Posts a plain string event on the default EventBus so any subscriber
                        // matching that string can refresh its feedback list.
                        EventBus.getDefault().post("getFeedback_update_list");
                        mLoadngDialog.cancel();
                        ToastUtils.show(context, "提交投诉成功！");
                        // The screen closes only on success; on error or failure the user keeps
                        // the entered data and can submit again.
                        finish();
                    }
                    @Override
                    public void respoeseErroerMessage(Response<JsonObject> response, Context context,String message) {
                        super.respoeseErroerMessage(response, context,message);
                        mLoadngDialog.cancel();
                    }

                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Dismissal is required here because the dialog is non-cancelable and would
                // otherwise block the screen.
                OtherUtils.requestFailure(context, t);
                mLoadngDialog.cancel();



            }
        });
    }


//-------------------------------加载动画---------------------------------


    private void showLoading() {

        //载入loading布局文件
        ConstraintLayout root = (ConstraintLayout) LayoutInflater.from(AddFeedbackActivity.this).inflate(R.layout.loading, null);
        // The indicator is chosen by class name string and tinted grey.
        AVLoadingIndicatorView avLoadingIndicatorView = root.findViewById(R.id.loading);
        avLoadingIndicatorView.setIndicator("LineSpinFadeLoaderIndicator");
        avLoadingIndicatorView.setIndicatorColor(Color.GRAY);

        // A fresh dialog each time; an earlier one left showing would no longer be reachable
        // through mLoadngDialog.
        mLoadngDialog = new Dialog(AddFeedbackActivity.this, R.style.BottomDialog);
        mLoadngDialog.setContentView(root);
        // Non-cancelable means only code can dismiss it, so every request path must call cancel()
        // on each outcome.
        mLoadngDialog.setCancelable(false);//禁止物理返回键
        //获取Dialog所在的窗体
        Window dialogWindow = mLoadngDialog.getWindow();
        //设置Dialog居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        //窗体的宽度
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // As in setDialog, unspecified measure specs give the layout's natural height, applied
        // through setAttributes below.
        root.measure(0, 0);
        //窗体的高度
        lp.height = root.getMeasuredHeight();
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //显示对话框
        mLoadngDialog.show();

    }

}
