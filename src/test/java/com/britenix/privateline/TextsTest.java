/*
 * Robolectric tests of incoming texts. A received text is built as a raw GSM PDU and broadcast as
 * SMS_RECEIVED, and the app may start the prompt. After ten seconds the prompt finishes and, for a
 * hotlist sender, opens the log overlay; when its drawer closes it opens the reply screen, which
 * sends through SmsManager. Prompt and reply tests build their activities from an intent directly,
 * and the last test fires the send and delivery PendingIntents and reads their receivers' logs.
 */
package com.britenix.privateline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.britenix.privateline.data.NotifyOption;
import com.britenix.privateline.modules.smsdispatch.SmsEvent;
import com.britenix.privateline.screens.LogOverlayActivity;
import com.britenix.privateline.screens.SmsDialogActivity;
import com.britenix.privateline.screens.SmsReplyActivity;
import com.britenix.privateline.utils.HotContactsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(HostRunner.class)
public class TextsTest {

    /**
     * Runs before every test, so Ann at 5550101 is the only hotlist contact and other numbers have
     * no contact.
     */
    @Before
    public void hotlist() {
        Host.contact("Ann", "ann", "5550101");
        HotContactsUtils.addHotContact(Host.cr(), "ann");
    }

    /** A GSM SMS-DELIVER PDU from a national number, with a 7-bit text. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Zero-length service centre address, then first octet 0x04, whose low two bits 00 make it
        // an SMS-DELIVER.
        pdu.write(0x00);
        pdu.write(0x04);
        // Address length counts digits, not bytes: 5550101 gives 7.
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd digit count is padded with F: 5550101 becomes 5550101F.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair goes in swapped, first digit in the low nibble: 55, 50, 10, 1F give 0x55,
            // 0x05, 0x01, 0xF1.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        // Protocol identifier 0, then data coding scheme 0, the GSM 7-bit default alphabet,
        // followed by the seven-byte timestamp.
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x21, (byte) 0x80, 0x00, 0x00, 0x00});
        // User data length counts septets, that is characters, not bytes.
        pdu.write(text.length());
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            // Each character's 7 bits go in above the bits still pending, and whole bytes leave
            // from the bottom: "Hi" (0x48, 0x69) writes 0xC8 and keeps 6 bits, 0x34.
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            // The last partial byte is written with zero bits above.
            pdu.write(acc & 0xFF);
        }
        return pdu.toByteArray();
    }

    private static Intent receive(String from, String text) {
        // The pdus and format extras are those the platform puts on a received text.
        Host.app().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu(from, text)})
                .putExtra("format", "3gpp"));
        Host.idle();
        // Null when the app started nothing.
        return Host.nextStarted();
    }

    private static Intent prompt(String from, String text) {
        // Builds the prompt's intent with the event it expects, so tests open it without a
        // broadcast or hot mode.
        return new Intent(Host.app(), SmsDialogActivity.class)
                .putExtra(Host.app().getString(R.string.extra_tag_sms_event), new SmsEvent(from, text));
    }

    @Test
    public void receivedTextOpensThePromptOnlyInHotModeForHotlistOrWhenTextsAreNotBlocked() {
        Host.tab(Host.launch(), 0);
        // Not in hot mode, nothing opens, even for Ann.
        assertNull(receive("5550101", "Call me back"));

        Host.manager().startService();
        Host.idle();
        Intent opened = receive("5550101", "Call me back");
        assertEquals(SmsDialogActivity.class.getName(), opened.getComponent().getClassName());
        SmsEvent event = opened.getParcelableExtra(Host.app().getString(R.string.extra_tag_sms_event));
        assertEquals(new SmsEvent("5550101", "Call me back"), event);
        // A sender off the hotlist is held back while texts_blocked is unset; setting it false
        // lets the same text through.
        assertNull(receive("5550199", "Hello"));

        // commit writes at once, before the next broadcast reads it.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("texts_blocked", false).commit();
        assertEquals(new SmsEvent("5550199", "Hello"), receive("5550199", "Hello")
                .getParcelableExtra(Host.app().getString(R.string.extra_tag_sms_event)));
    }

    @Test
    public void promptShowsSenderAndAfterTenSecondsOpensTheOverlayForHotlistSendersOnly() {
        SmsDialogActivity hot = Robolectric.buildActivity(SmsDialogActivity.class, prompt("5550101", "Call me back")).setup().get();
        assertEquals("Ann", ((TextView) hot.findViewById(R.id.tvName)).getText().toString());
        // MOBILE matches the TYPE_MOBILE that Host.contact stores.
        assertEquals("MOBILE", ((TextView) hot.findViewById(R.id.tvType)).getText().toString());
        assertEquals("5550101", ((TextView) hot.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("Call me back", ((TextView) hot.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(500, shadowOf(Host.app().getSystemService(Vibrator.class)).getMilliseconds());

        // Nothing happens at 9 seconds; at 10 the prompt finishes and starts the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(hot.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(hot.isFinishing());
        assertEquals(LogOverlayActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        SmsDialogActivity other = Robolectric.buildActivity(SmsDialogActivity.class, prompt("5550199", "Hello")).setup().get();
        assertEquals("N/A", ((TextView) other.findViewById(R.id.tvName)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(other.isFinishing());
        // For an unknown sender the prompt still finishes after 10 seconds but starts nothing.
        assertNull(Host.nextStarted());
    }

    @Test
    public void slidingThePromptOpensTheReplyWhichSendsRefusesEmptyAndCancels() {
        SmsDialogActivity dialog = Robolectric.buildActivity(SmsDialogActivity.class, prompt("5550101", "Call me back")).setup().get();
        ((SlidingDrawer) dialog.findViewById(R.id.slidingDrawer)).close();
        assertTrue(dialog.isFinishing());
        Intent replyIntent = Host.nextStarted();
        assertEquals(SmsReplyActivity.class.getName(), replyIntent.getComponent().getClassName());

        // Clears earlier sends so the null check below sees only this reply's.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        SmsReplyActivity reply = Robolectric.buildActivity(SmsReplyActivity.class, replyIntent).setup().get();
        assertEquals("Ann", ((TextView) reply.findViewById(R.id.tvName)).getText().toString());
        assertEquals("5550101", ((TextView) reply.findViewById(R.id.tvNumber)).getText().toString());
        reply.findViewById(R.id.btnSend).performClick();
        assertEquals("You can't send empty message!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // An empty reply sends nothing and keeps the screen open.
        assertFalse(reply.isFinishing());

        ((EditText) reply.findViewById(R.id.etMessage)).setText("On my way");
        reply.findViewById(R.id.btnSend).performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550101", sent.getDestinationAddress());
        assertEquals("On my way", sent.getText());
        assertTrue(reply.isFinishing());

        // A second reply screen from the same intent, to check Cancel.
        SmsReplyActivity cancelled = Robolectric.buildActivity(SmsReplyActivity.class, replyIntent).setup().get();
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void sendAndDeliveryResultsReachTheirReceivers() throws Exception {
        // With notify ON, starting hot mode sends Ann a text, whose parameters are read just
        // below.
        HotContactsUtils.setHotContactNotifyOptionByLookup(Host.cr(), "ann", NotifyOption.ON);
        Host.manager().startService();
        Host.idle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();

        // Firing both PendingIntents with RESULT_OK and draining the looper delivers them to the
        // sent and delivered receivers.
        sent.getSentIntent().send(Activity.RESULT_OK);
        sent.getDeliveryIntent().send(Activity.RESULT_OK);
        Host.idle();

        assertEquals("SMS  was sent", ShadowLog.getLogsForTag("SmsSentReceiver").get(0).msg);
        assertEquals("SMS was delivered", ShadowLog.getLogsForTag("SmsDeliveredReceiver").get(0).msg);
    }
}
