/*
 * Runs each way the upgrade check can end against the app started by startToIdleMap and the shared
 * test server, and waits until the check's finished flag is set. The test methods run in name
 * order because they share server state: c stops the server and d starts it again.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Every way the upgrade check ends: no URI, no update, a failed request, a mandatory offer refused. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpgradeCheckTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
    }

    /** Runs the check on a worker of its own, as start-up does, without a screen to hand back to. */
    private static Object check() throws Exception {
        Object worker = type("unnamed.HttpWorker").newInstance();
        call(worker, "resume");
        return type("unnamed.CloseDialog").getConstructors()[0].newInstance(worker, null);
    }

    private static void ends(Object check) throws Exception {
        // Polls the check's finished field, with 10000 as the waitUntil limit.
        waitUntil(() -> (Boolean) get(check, "finished"), 10000);
    }

    @Test
    public void a_noUriEnds() throws Exception {
        Object uri = call(app, "getUpgradeUri");
        set(app, "upgradeUri", null);
        Object check = check();
        set(app, "upgradeUri", uri);
        ends(check);
        assertNull(top("unnamed.AlertDialog"));
    }

    @Test
    public void b_noUpdateEnds() throws Exception {
        server().setLatest("3.1.0", false);
        ends(check());
        assertNull(top("unnamed.AlertDialog"));
    }

    @Test
    public void c_aFailedRequestEnds() throws Exception {
        // Nothing is asserted here: the test passes if the check still ends after the request
        // fails.
        server().stop();
        ends(check());
    }

    @Test
    public void d_aRefusedMandatoryOneQuits() throws Exception {
        // Restarts the server on port 18080 and makes it offer version 4.0.0 as mandatory.
        server().start(18080).setLatest("4.0.0", true);
        Object check = check();
        waitUntil(() -> null != top("unnamed.AlertDialog"), 10000);
        Thread.sleep(1000);
        // The right soft key refuses the offer.
        key(SOFT_RIGHT);
        ends(check);
        // The app has quit once BaseMIDlet's static instance is null.
        waitUntil(() -> null == get(type("unnamed.BaseMIDlet"), "instance"), 5000);
    }
}
