/*
 * Reports how text-to-speech startup ended: ready engine, init failure, missing language data, or
 * unsupported language.
 */
package br.com.melsalor.taxi.taximachine.util.tts;

import android.speech.tts.TextToSpeech;

public interface TextToSpeechStartupListener
{
	void onSuccessfulInit(TextToSpeech tts);
	void onFailedToInit();
	void onRequireLanguageData();
	void onLanguageNotSupported();
}
