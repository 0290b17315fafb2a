// Stand-in for the iFlytek MSC speech SDK: no engine here, so startSpeaking "speaks" a short
// 16 kHz 16-bit mono tone per character and runs the listener callbacks on the main looper in the
// order the real engine does. The last spoken text and its parameters stay readable for tests.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SpeechSynthesizer {

    private static String lastText;
    private static Map<String, String> lastParameters = new HashMap<>();

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0); // 0 = 成功
        }
        return synthesizer;
    }

    public void setParameter(String key, String value) {
        // "params" 为 null 时清空全部参数
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        lastText = text;
        lastParameters = new HashMap<>(parameters);
        final int len = text.length();
        final boolean notify = "1".equals(parameters.get("tts_data_notify"));
        handler.post(() -> {
            listener.onSpeakBegin();
            Bundle session = new Bundle();
            session.putString("session_id", UUID.randomUUID().toString());
            listener.onEvent(20001, 0, 0, session);
            byte[] pcm = synthesize(text);
            if (notify) {
                Bundle data = new Bundle();
                data.putByteArray("buffer", pcm);
                listener.onEvent(21001, 0, 0, data);
            }
            listener.onBufferProgress(100, 0, len, null);
            listener.onSpeakProgress(100, 0, len);
            listener.onCompleted(null);
        });
        return 0;
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    /** 供测试查看：最后一次合成的文本 */
    public static String lastText() {
        return lastText;
    }

    /** 供测试查看：最后一次合成时的参数 */
    public static Map<String, String> lastParameters() {
        return lastParameters;
    }

    // 每个字 100ms 的正弦音，音高随字符变化
    private static byte[] synthesize(String text) {
        int perChar = 1600;
        byte[] pcm = new byte[text.length() * perChar * 2];
        for (int c = 0; c < text.length(); c++) {
            double freq = 300 + (text.charAt(c) % 400);
            for (int i = 0; i < perChar; i++) {
                short s = (short) (Math.sin(2 * Math.PI * freq * i / 16000) * 8000);
                int p = (c * perChar + i) * 2;
                pcm[p] = (byte) s;
                pcm[p + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }
}
