/*
 * Saves and restores two values in the default shared preferences: a list of contact lookup keys
 * under LOOKUPS_VOICE_MAIL and the ringer mode under RINGER_MODE. Each store writes synchronously
 * with commit, and each restore supplies a fallback when nothing was stored.
 */
package com.britenix.privateline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.britenix.privateline.modules.calls.VoiceMailForwarder;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for storing and restoring values in the default shared preferences.
 */
public class PreferenceUtils {

    public static final String RINGER_MODE = "ringer_mode";
    public static final String LOOKUPS_VOICE_MAIL = "lookups_voice_mail";
    /**
     * Joining with this separator and splitting on it rebuilds the list: {a, b} is stored as a','b
     * and split back into a and b. TextUtils.split treats it as a regular expression, but it
     * contains no special characters.
     */
    public static final String LOOKUPS_SEPARATOR = "','";


    public static void storeLookupsWithVoiceMail(Context context, List<String> lookups) {

        String lookupsWithVMStr = TextUtils.join(LOOKUPS_SEPARATOR, lookups);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LOOKUPS_VOICE_MAIL, lookupsWithVMStr);
        editor.commit();
    }


    public static String[] restoreLookupsWithVoiceMail(Context context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string, read when nothing was saved or after a clear, splits into an empty
        // array.
        String lookupsWithVMStr = settings.getString(LOOKUPS_VOICE_MAIL, "");

        String[] strings = TextUtils.split(lookupsWithVMStr, LOOKUPS_SEPARATOR);

        return strings;
    }



    public static void restoreSendToVoiceFromPrefs(Context context) {
        String[] strings = restoreLookupsWithVoiceMail(context);

        VoiceMailForwarder.setForwardingNo(context.getContentResolver(), strings);

        // This runs after setForwardingNo, so the saved keys are applied once and then replaced by
        // an empty string.
        storeLookupsWithVoiceMail(context, new ArrayList<String>()); // clear all
    }




    public static void storeAudioSettings(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


        // save the current ringer-mode:
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(RINGER_MODE, audioManager.getRingerMode());
        editor.commit();
    }


    public static void restoreAudioSettings(Context context) {
        // restore the old ringer-mode
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to normal ringing when storeAudioSettings has never run.
        int ringerMode = prefs.getInt(RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setRingerMode(ringerMode);
    }
}
