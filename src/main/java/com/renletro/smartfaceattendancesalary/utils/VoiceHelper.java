/*
 * Speaks short prompts through Android text-to-speech, retrying calls made before the engine is
 * ready on the main thread. The constructor starts engine creation, and onInit marks it ready
 * after choosing US English or the device locale. speak then plays text, replacing anything still
 * being spoken, and can run a follow-up after a fixed delay. shutdown cancels pending retries and
 * follow-ups and releases the engine.
 */
package com.renletro.smartfaceattendancesalary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class VoiceHelper implements TextToSpeech.OnInitListener {
    
    private static final String TAG = "VoiceHelper";
    private TextToSpeech tts;
    private Context context;
    private boolean isInitialized = false;
    private Handler handler;
    private static final int MAX_RETRIES = 10;
    
    public VoiceHelper(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.tts = new TextToSpeech(context, this);
    }
    
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            // If US English is unavailable the device locale is tried, and the result of that call
            // is not checked.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(TAG, "Language not supported, using default");
                tts.setLanguage(Locale.getDefault());
            }
            tts.setSpeechRate(1.0f);
            tts.setPitch(1.0f);
            isInitialized = true;
            Log.d(TAG, "TTS initialized successfully");
        } else {
            Log.e(TAG, "TTS initialization failed with status: " + status);
        }
    }
    
    public void speak(String text) {
        speak(text, null);
    }
    
    public void speak(String text, Runnable onDone) {
        speak(text, onDone, 0);
    }

    private void speak(String text, Runnable onDone, int retryCount) {
        if (isInitialized && tts != null) {
            String utteranceId = "utt_" + System.currentTimeMillis();
            // QUEUE_FLUSH drops any utterance still playing or queued, so the latest call wins.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            Log.d(TAG, "Speaking: " + text);
            if (onDone != null) {
                // onDone runs 1.5 s after speaking starts rather than when the utterance ends, so
                // long text may still be playing.
                handler.postDelayed(onDone, 1500);
            }
        } else {
            Log.w(TAG, "TTS not initialized yet, retrying...");
            // Each call counts its own retries. 10 retries at 200 ms give about 2 s for init
            // before text is dropped.
            if (retryCount < MAX_RETRIES) {
                handler.postDelayed(() -> speak(text, onDone, retryCount + 1), 200);
            } else {
                Log.e(TAG, "TTS failed to initialize after " + MAX_RETRIES + " retries");
            }
        }
    }
    
    public void shutdown() {
        if (handler != null) {
            // This removes every pending retry and onDone callback posted by this helper.
            handler.removeCallbacksAndMessages(null);
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        // After shutdown, speak finds the engine gone and retries until it gives up, so a new
        // VoiceHelper is needed to speak again.
        isInitialized = false;
    }
    
    public boolean isInitialized() {
        return isInitialized;
    }
}
