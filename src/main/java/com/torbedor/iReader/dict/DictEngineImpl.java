package com.torbedor.iReader.dict;

import android.speech.tts.TextToSpeech;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The dictionary of the dictionary plugin: its "dict.txt" holds one "word<TAB>meaning" a line.
 * Words are spoken with the system's text-to-speech.
 */
public class DictEngineImpl implements DictEngine {

    public static final String DICT_FILE = "dict.txt";

    private final Map<String, String> words = new HashMap<String, String>();
    private boolean autoSpeak;
    private TextToSpeech tts;

    @Override
    public synchronized void init(String dictDir, boolean autoSpeak) {
        this.autoSpeak = autoSpeak;
        words.clear();
        File file = new File(dictDir, DICT_FILE);
        if (!file.isFile()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    words.put(line.substring(0, tab).trim().toLowerCase(Locale.US), line.substring(tab + 1).trim());
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void translateWord(String word, TranslateWordListener listener) {
        String meaning;
        synchronized (this) {
            meaning = word == null ? null : words.get(word.trim().toLowerCase(Locale.US));
        }
        if (listener != null) {
            listener.onTranslate(word, meaning);
        }
        if (autoSpeak && meaning != null) {
            pronounce(word);
        }
    }

    @Override
    public void pronounce(final String word) {
        if (word == null || word.length() == 0) {
            return;
        }
        if (tts == null) {
            tts = new TextToSpeech(IreaderApplication.getInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        tts.setLanguage(Locale.US);
                        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            });
            return;
        }
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
    }

    private static String encode(String word) {
        try {
            return URLEncoder.encode(word == null ? "" : word, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String generateIcibaSearchUrl(String word) {
        return "https://www.iciba.com/word?w=" + encode(word);
    }

    @Override
    public String generateBaikeSearchUrl(String word) {
        return "https://baike.baidu.com/item/" + encode(word);
    }
}
