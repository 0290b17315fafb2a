/*
 * Wraps the iFlytek speech synthesizer for speaking text and keeping the synthesized audio. The
 * constructor stores the context and runs init, which opens the settings preferences, registers
 * the app id, creates the synthesizer and applies its parameters. startSpeaking clears the
 * collected chunks and the byte count before each request. The listener's onEvent appends every
 * audio buffer delivered under event 21001 to container. On an error-free completion, onCompleted
 * writes those buffers in order into one shared MemoryFile and saves it to external storage.
 * Toasts report playback steps and error codes.
 */
package com.evvitec.client.iflytek;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.MemoryFile;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.msc.util.FileUtil;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.evvitec.client.R;

import java.io.IOException;
import java.util.Vector;

public class SpeakUtils {

    //文本
    static String texts = "";
    /**
     * The context must be assigned before init runs, because init reads it for the preferences,
     * the app id resource, the synthesizer and later toasts.
     */
    public SpeakUtils(Context context) {
        this.context = context;
        init();

    }

    //语音合成对象
    private SpeechSynthesizer mTts;

    /**
     * Settings store read by setParam for speed, pitch, volume and stream type; the string
     * defaults apply when a key is absent.
     */
    private SharedPreferences sp;

    //引擎类型
    private String mEngineType = "cloud";

    //默认发音人
    private String voicer = "xiaoyan";

    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;

    /**
     * Audio chunks in arrival order, filled by onEvent and drained by onCompleted; startSpeaking
     * clears it so one session's chunks never mix with the next.
     */
    private Vector<byte[]> container = new Vector<byte[]>();

    /**
     * Bytes written to memFile so far; it is both the offset of the next write and the length
     * handed to saveFile, and is reset to 0 by startSpeaking.
     */
    public volatile long mTotalSize = 0;


    private Context context;
    public void init( ) {

        sp = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);

        // The app id is registered here, before the synthesizer is created on the next line.
        SpeechUtility.createUtility(context, "appid=" + context.getResources().getString(R.string.app_id));

        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);

        // setParam uses both mTts and sp, so it can only run after both are set above.
        setParam();
    }




    //合成监听器
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            showTip("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            showTip("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            showTip("继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,

                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            System.out.println("oncompleted");
            if (error == null) {
                showTip("播放完成");
                DebugLog.LogD("播放完成,"+container.size());
                try {
                    // Chunks are written in arrival order so offsets accumulate: chunks of 100 and
                    // 200 bytes land at offsets 0 and 100, leaving mTotalSize at 300.
                    for (int i = 0; i < container.size(); i++) {
                        writeToFile(container.get(i));
                    }
                } catch (IOException e) {
                }
                FileUtil.saveFile(memFile, mTotalSize,
                        Environment.getExternalStorageDirectory() + "/1.pcm");

            } else if (error != null) {
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.d("xunfei", "session id =" + sid);
            }

            // 收集合成的音频数据
            if (21001 == eventType) {
                byte[] buf = obj.getByteArray("buffer");
                Log.e("MscSpeechLog_", "bufis =" + buf.length);
                container.add(buf);
            }

        }
    };

    public void startSpeaking(String text) {
        // Resetting here makes the next session's first write start again at offset 0 of the
        // shared memFile.
        container.clear();
        mTotalSize = 0;
        int code = mTts.startSpeaking(text, mTtsListener);
        // A non-zero return means the request was not started, and no listener callbacks follow;
        // the code is shown to the user.
        if (code != 0) {
            showTip("语音合成失败,错误码: " + code + "," + "请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    }

    public void stopSpeaking(){
        mTts.stopSpeaking();
    }




    //初始化监听
    private InitListener mTtsInitListener = code -> {
        Log.d("xunfei","InitListener init() code = " + code);
        if (code != 0) {
            showTip("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    };



    //参数设置
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
// 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("tts_data_notify", "1");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", sp.getString("speed_preference", "50"));
            //设置合成音调
            mTts.setParameter("pitch", sp.getString("pitch_preference", "50"));
            //设置合成音量
            mTts.setParameter("volume", sp.getString("volume_preference", "50"));
        } else {
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人为空
            mTts.setParameter("voice_name", "");
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", sp.getString("stream_preference", "3"));
// 设置播放合成音频是否打断音乐播放
        mTts.setParameter("request_audio_focus", "false");

// 设置音频保存格式和路径
        mTts.setParameter("audio_format", "pcm");
        // The SDK's own audio file path is separate from the 1.pcm file that onCompleted saves.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.pcm");
    }

    private void showTip(String str) {
        Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
    }




    static MemoryFile memFile;
    /**
     * Skips null or empty buffers. It creates memFile once, on the first real write, and keeps it
     * in a static field shared by all instances, with a capacity of 19200 * 100 = 1,920,000 bytes.
     * Each buffer is written at offset mTotalSize, and only then is the offset advanced.
     */
    private void writeToFile(byte[] buffer) throws IOException {
        if (null == buffer || buffer.length == 0) {
            return;
        }

        if (null == memFile) {
            Log.e("MscSpeechLog_","ffffffffff");
            String cacheFilePath = Environment.getExternalStorageDirectory()+"/1.pcm";
            int bufferSize = 19200 * 100;
            memFile = new MemoryFile(cacheFilePath, bufferSize);
            // Stops the system from reclaiming the shared memory under memory pressure while
            // chunks are still being written.
            memFile.allowPurging(false);
        }
        memFile.writeBytes(buffer, 0, (int) mTotalSize, buffer.length);

        mTotalSize += buffer.length;
    }


}
