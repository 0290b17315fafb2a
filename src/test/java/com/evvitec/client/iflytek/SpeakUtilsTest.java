/*
 * Drives the speech helper once or twice and checks both what it hands the synthesizer and what
 * ends up on external storage. The first test reads back the text and parameter map the
 * synthesizer last received. It then idles the main looper so the completion callback can write
 * the collected audio to 1.pcm and show its toast. The second test speaks twice on one instance
 * and checks that 1.pcm then holds only the second text's audio.
 */
package com.evvitec.client.iflytek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.evvitec.client.AppTest;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class SpeakUtilsTest extends AppTest {

    @Test
    public void speaksTheTextWithItsParametersAndSavesTheAudioOnCompletion() {
        String text = "您有新的订单";
        new SpeakUtils(RuntimeEnvironment.getApplication()).startSpeaking(text);

        assertEquals(text, SpeechSynthesizer.lastText());
        Map<String, String> p = SpeechSynthesizer.lastParameters();
        assertEquals("cloud", p.get("engine_type"));
        assertEquals("xiaoyan", p.get("voice_name"));
        assertEquals("50", p.get("speed"));
        assertEquals("50", p.get("pitch"));
        assertEquals("50", p.get("volume"));
        assertEquals("3", p.get("stream_type"));
        assertEquals("pcm", p.get("audio_format"));
        assertEquals(Environment.getExternalStorageDirectory() + "/msc/tts.pcm", p.get("tts_audio_path"));

        // onCompleted writes the audio collected from the buffer events: 100 ms of 16 kHz 16-bit per character
        shadowOf(Looper.getMainLooper()).idle();
        // The text has 6 characters, so the file must hold 6 × 3200 = 19200 bytes; 3200 is 16000
        // samples a second × 2 bytes × 0.1 s.
        assertEquals(text.length() * 3200, new File(Environment.getExternalStorageDirectory(), "1.pcm").length());
        assertTrue(ShadowToast.showedToast("播放完成"));   // among the toasts: a late answer from an earlier test may show its own
    }

    @Test
    public void aSecondSpeechSavesOnlyItsOwnAudio() {
        SpeakUtils speakUtils = new SpeakUtils(RuntimeEnvironment.getApplication());
        speakUtils.startSpeaking("您有新的订单");
        shadowOf(Looper.getMainLooper()).idle();
        speakUtils.startSpeaking("司机已到达");
        shadowOf(Looper.getMainLooper()).idle();
        // The second text has 5 characters, so 16000 bytes are expected; had the first speech's 6
        // characters stayed in the buffer, the file would hold 11 × 3200 = 35200.
        assertEquals(5 * 3200, new File(Environment.getExternalStorageDirectory(), "1.pcm").length());
    }
}
