// Stand-in for iFlytek's speech SDK (com.iflytek.cloud): dictation needs iFlytek's cloud, which
// can't be had here. The recognizer "hears" the text given to it by a test (setSpokenText) or by
// the start (system property iflytek.text) and reports it in iFlytek's result JSON; with no text
// given it reports error 10118 (nothing heard).
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static String spokenText;
    private final Map<String, String> params = new HashMap<String, String>();
    private boolean listening;

    public static void setSpokenText(String text) {
        spokenText = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        String text = spokenText != null ? spokenText : System.getProperty("iflytek.text");
        spokenText = null;
        listening = true;
        listener.onBeginOfSpeech();
        if (text == null || text.isEmpty()) {
            listening = false;
            listener.onError(new SpeechError(10118, "您好像没有说话哦"));
            return 0;
        }
        try {
            JSONObject word = new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text).put("sc", 0)));
            JSONObject json = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(word));
            listener.onResult(new RecognizerResult(json.toString()), true);
        } catch (Exception e) {
            listener.onError(new SpeechError(20001, e.getMessage()));
        }
        listening = false;
        listener.onEndOfSpeech();
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        return true;
    }
}
