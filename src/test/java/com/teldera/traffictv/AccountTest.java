/*
 * Three tests on the server-driven form. Menu 12 fetches a form, which the test fills in before
 * checking the reply. A hand-written message checks which widget each item kind becomes and where
 * reading stops. A message holding only its first string still shows a form, which closes without
 * replying. The form shows as a MessageProcessor on top of the screen, and each test waits for its
 * primary button before touching it.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** My Account (menu item 12): the server's form is shown, filled in and sent back; the form reading rules, a form cut short. */
public class AccountTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
    }

    private static Object child(Object panel, String className, int nth) throws Exception {
        for (Object c : (Vector<?>) get(panel, "children")) {
            // The && means nth counts down only on matching classes, so an nth of 1 returns the
            // second match.
            if (c.getClass().getName().equals(className) && 0 == nth--) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void myAccountShowsTheServersFormAndSendsItsValues() throws Exception {
        menu(12);
        waitUntil(() -> null != top("unnamed.MessageProcessor"), 10000);
        Object form = top("unnamed.MessageProcessor");
        waitUntil(() -> null != get(form, "primaryButton"), 5000);
        assertEquals("Trial device-1: free trial, not paid.", get(child(form, "unnamed.TextLabel", 0), "text"));
        // Firing the second selectable row is what later turns its value into Yes in the reply.
        focusOn(form, child(form, "unnamed.SelectableItem", 1));
        key(FIRE);
        Object number = child(form, "unnamed.MultiTapTextField", 0);
        focusOn(form, number);
        key('0');
        key('7');
        key('7');
        assertEquals("077", call(number, "getText"));
        focusOn(form, get(form, "primaryButton"));
        key(FIRE);
        waitUntil(() -> server().replies.size() == 2, 10000);
        // The form's answer is the second reply the server records, listing each item id with its
        // value: the first left empty, the fired row Yes, the typed 077.
        assertEquals("Account|true|1=|2=Yes|3=077", server().replies.get(1));
        waitUntil(() -> null == top("unnamed.MessageProcessor"), 5000);
        waitUntil(() -> "Trial device-1 (cancelled)".equals(get(call(app, "getConfig"), "title")), 5000);
    }

    @Test
    public void eachItemTypeIsReadAndAnEmptyChoiceEndsTheForm() throws Exception {
        InputStream png = type("unnamed.ResourceIo").getResourceAsStream("/toggle-yes.png");
        // The image bytes come from a bundled resource, sized by available() before readFully.
        byte[] image = new byte[png.available()];
        new DataInputStream(png).readFully(image);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // Message as written here: an empty string, the title, the button label, a flag and an
        // item count of 5. Then, per item, come an int id, a byte kind and that kind's fields. The
        // zero-count item of kind 2 is expected to end reading, so item 5 never appears.
        out.writeUTF("");
        out.writeUTF("Form");
        out.writeUTF("Go");
        out.writeBoolean(false);
        out.writeInt(5);
        out.writeInt(1);
        out.writeByte(1);
        out.writeUTF("");
        out.writeInt(image.length);
        out.write(image);
        out.writeInt(2);
        out.writeByte(3);
        out.writeUTF("");
        out.writeUTF("Hello");
        out.writeInt(3);
        out.writeByte(4);
        out.writeUTF("Number");
        out.writeUTF("");
        out.writeInt(20);
        out.writeInt(4);
        out.writeByte(2);
        out.writeUTF("Empty");
        out.writeInt(0);
        out.writeInt(5);
        out.writeByte(3);
        out.writeUTF("");
        out.writeUTF("Never shown");

        Object handler = type("unnamed.ServerMessageHandler").newInstance();
        // Type 8 is also the key under which the third test finds the registered handler.
        call(handler, "handleMessage", new DataInputStream(new ByteArrayInputStream(b.toByteArray())), 8, b.size());
        waitUntil(() -> null != top("unnamed.MessageProcessor"), 5000);
        Object form = top("unnamed.MessageProcessor");
        waitUntil(() -> null != get(form, "primaryButton"), 5000);
        Vector<String> kinds = new Vector<String>();
        for (Object c : (Vector<?>) get(form, "children")) {
            kinds.add(c.getClass().getName().substring("unnamed.".length()));
        }
        assertEquals("[ImageItem, TextLabel, TextLabel, MultiTapTextField, MultiLineLabel]", kinds.toString());
        assertEquals("Form", get(form, "title"));
        // Hiding the form lets the third test start with no form on top, which it waits for.
        call(form, "hide");
    }

    @Test
    public void aFormCutShortClosesAndSendsNothing() throws Exception {
        waitUntil(() -> null == top("unnamed.MessageProcessor"), 5000);
        int replies = server().replies.size();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new DataOutputStream(b).writeUTF("");
        // Uses the first handler registered under type 8 with the request manager rather than a
        // fresh instance.
        Object handler = ((Vector<?>) ((Hashtable<?, ?>) get(stat("unnamed.RequestManager", "getInstance"), "listeners")).get(8)).elementAt(0);
        call(handler, "handleMessage", new DataInputStream(new ByteArrayInputStream(b.toByteArray())), 8, b.size());
        waitUntil(() -> null != top("unnamed.MessageProcessor"), 5000);
        Object form = top("unnamed.MessageProcessor");
        waitUntil(() -> null != get(form, "primaryButton"), 5000);
        focusOn(form, get(form, "primaryButton"));
        key(FIRE);
        waitUntil(() -> null == top("unnamed.MessageProcessor"), 5000);
        // Gives any late reply time to arrive before the count is compared.
        Thread.sleep(500);
        assertEquals(replies, server().replies.size());
    }
}
