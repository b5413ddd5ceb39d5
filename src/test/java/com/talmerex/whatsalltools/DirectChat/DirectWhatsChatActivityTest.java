/*
 * Robolectric test that boots the host storage and providers, then builds DirectWhatsChatActivity
 * through its full setup lifecycle. Each test fills the screen's fields, clicks send, and inspects
 * the next activity the screen started. That intent's data URI shows how the country code, number
 * and message are combined.
 */
package com.talmerex.whatsalltools.DirectChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.talmerex.whatsalltools.Host;
import com.talmerex.whatsalltools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Direct chat: a number and a message open the messenger's send link. */
@RunWith(RobolectricTestRunner.class)
public class DirectWhatsChatActivityTest {

    private DirectWhatsChatActivity activity;

    @Before
    public void setUp() throws Exception {
        // Boots before the activity is built, so the providers declared in the manifest already
        // exist when the screen starts.
        Host.boot();
        activity = Robolectric.buildActivity(DirectWhatsChatActivity.class).setup().get();
    }

    @Test
    public void sendOpensTheChatWithTheNumberAndMessage() {
        // The user picks the United Kingdom in the picker, types a number and a message.
        ((CountryCodePicker) activity.findViewById(R.id.CodePicker)).setCountryForNameCode("GB");
        ((EditText) activity.findViewById(R.id.number)).setText("7911 123456");
        // The message field is kept so the test can check it again after the remove button is
        // clicked.
        EditText message = activity.findViewById(R.id.messagetxt);
        message.setText("Hi & bye?");
        activity.findViewById(R.id.sendWhatsapp).performClick();

        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The country code 44 for GB is joined to the number with its space removed, giving
        // 447911123456. The text is form-encoded: a space becomes +, & becomes %26 and ? becomes
        // %3F.
        assertEquals("whatsapp://send/?text=Hi+%26+bye%3F&phone=447911123456", sent.getDataString());

        // The remove button clears only the message, which is left empty.
        activity.findViewById(R.id.removemsg).performClick();
        assertEquals("", message.getText().toString());
    }

    @Test
    public void anEmptyNumberShowsAnErrorAndSendsNothing() {
        ((EditText) activity.findViewById(R.id.messagetxt)).setText("Hello");
        activity.findViewById(R.id.sendWhatsapp).performClick();

        // The error is set on the number field itself, and no intent is started, so
        // getNextStartedActivity returns null.
        assertEquals("Please enter number", ((EditText) activity.findViewById(R.id.number)).getError().toString());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
