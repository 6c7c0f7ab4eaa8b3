package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** LinkPrompt: an sms:// link asks first, sends its text through the messaging stand-in and closes the top screen. */
public class SmsLinkTest {
    /**
     * Deleted first so a file from an earlier run cannot satisfy the wait.
     */
    private static final File SENT = new File("target/sent-sms.txt");

    @Test
    public void anSmsLinkAsksThenSendsItsText() throws Exception {
        SENT.delete();
        System.setProperty("traffictv.sms", SENT.getPath());
        startToIdleMap();
        Vector<?> layers = (Vector<?>) get(stat("unnamed.Component", "getRoot"), "children");
        // The current top layer is kept so its removal can be checked at the end.
        Object topLayer = layers.lastElement();
        Object prompt = type("unnamed.LinkPrompt").newInstance();
        call(prompt, "accepts", "sms://01632960001|Traffic on the A-road");
        // The dialog is already on the root when accepts returns, since its title is read before
        // any wait.
        assertEquals("Do you wish to send an SMS? This may incur a charge.", call(top("unnamed.AlertDialog"), "getTitle"));
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        focusButton(top("unnamed.AlertDialog"));
        key(FIRE);
        waitUntil(() -> SENT.exists() && SENT.length() > 0, 5000);
        assertEquals("01632960001|Traffic on the A-road", new String(Files.readAllBytes(SENT.toPath()), "UTF-8").trim());
        // The prompt clears pendingExit and leaves the TimerRegistry once it has closed the top
        // screen.
        waitUntil(() -> !(Boolean) get(prompt, "pendingExit") && !(Boolean) stat("unnamed.TimerRegistry", "isRegistered", prompt), 5000);
        assertFalse("the top screen closed", layers.contains(topLayer));
    }
}
