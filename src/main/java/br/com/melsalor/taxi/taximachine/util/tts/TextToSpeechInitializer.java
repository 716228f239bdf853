package br.com.melsalor.taxi.taximachine.util.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;

import java.util.Locale;

/**
 * Seta inicializacao dos setting do text to speech
 */
@SuppressLint("NewApi")
public class TextToSpeechInitializer {

    private TextToSpeech tts;
    private Context context;
    private TextToSpeechStartupListener callback;
    @SuppressWarnings("unused")
    private Handler handler = null;

    /**
     * Engine creation starts at once and the callback is reached later from onInit, so the
     * callback must be ready before construction.
     */
    public TextToSpeechInitializer(Context context, final Locale locale, String ttsPackageName, TextToSpeechStartupListener callback) {
	this.callback = callback;
	this.context = context;
	createTextToSpeech(locale, ttsPackageName);
    }

    /**
     * Both branches share the same init handling and differ only in which engine is chosen.
     */
    private void createTextToSpeech(final Locale locale, String ttsPackageName) {
	// API >= 14 passa o nome do pacote do tts
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && ttsPackageName != null) {
	    this.tts = new TextToSpeech(context, new OnInitListener() {

		public void onInit(int status) {
		    if (status == TextToSpeech.SUCCESS) {
			setTextToSpeechSettings(locale);
		    } else {
			callback.onFailedToInit();
		    }
		}
	    }, ttsPackageName);
	} else {
	    this.tts = new TextToSpeech(context, new OnInitListener() {
		public void onInit(int status) {
		    if (status == TextToSpeech.SUCCESS) {
			setTextToSpeechSettings(locale);
		    } else {
			callback.onFailedToInit();
		    }
		}
	    });
	}
    }

    /**
     * A null locale falls back to the device default. Only the three available results set the
     * language and report success. Missing data and unsupported shut the engine down, each with its
     * own callback, and any other code reaches no callback.
     */
    private void setTextToSpeechSettings(Locale locale) {
	@SuppressWarnings("deprecation")
	Locale defaultOrPassedIn = (locale == null) ? Locale.getDefault() : locale;
	// This runs only from onInit after SUCCESS, since language queries need an initialised engine.
	int languageAvailability = tts.isLanguageAvailable(defaultOrPassedIn);
	switch (languageAvailability) {
	case TextToSpeech.LANG_AVAILABLE:
	case TextToSpeech.LANG_COUNTRY_AVAILABLE:
	case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
	    tts.setLanguage(defaultOrPassedIn);
	    callback.onSuccessfulInit(tts);
	    break;
	case TextToSpeech.LANG_MISSING_DATA:
	    tts.shutdown();
	    callback.onRequireLanguageData();
	    break;
	case TextToSpeech.LANG_NOT_SUPPORTED:
	    tts.shutdown();
	    callback.onLanguageNotSupported();
	    break;
	}
    }

    /**
     * tts is assigned in the constructor, so this can be called any time after construction.
     */
    public void setOnUtteranceCompleted(OnUtteranceCompletedListener whenDoneSpeaking) {
	if (tts.setOnUtteranceCompletedListener(whenDoneSpeaking) == TextToSpeech.ERROR) {

	}
    }

    /**
     * Opens the platform screen for installing speech data, the usual response to
     * onRequireLanguageData.
     */
    public void installLanguageData() {
	Intent installIntent = new Intent();
	installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	context.startActivity(installIntent);
    }
}
