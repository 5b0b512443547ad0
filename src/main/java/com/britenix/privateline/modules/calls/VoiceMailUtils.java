/*
 * Builds a ready-to-start call intent that dials the device's voicemail number, read fresh from
 * TelephonyManager on each call.
 */
package com.britenix.privateline.modules.calls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.britenix.privateline.utils.Config;

public class VoiceMailUtils {

	private VoiceMailUtils() {
		throw new AssertionError();
	}
	
	public static Intent createVoiceMailIntent(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String voiceMailNumber = tm.getVoiceMailNumber();

		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d("HotModeActivity", String.valueOf(voiceMailNumber));
		}

		// ACTION_CALL places the call directly instead of opening a dialer, so starting this
		// intent requires the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri voicemailNumberUri = Uri.parse("tel://" + voiceMailNumber);
		intent.setData(voicemailNumberUri);
		return intent;
	}

}
