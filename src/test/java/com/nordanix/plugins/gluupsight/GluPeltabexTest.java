/*
 * Exercises the peltabex plug-in through its Unity factory and checks its two outputs. The first
 * is the UnitySendMessage lines the host prints to System.out, read once the main looper idles.
 * The second is the JSON lines appended to files/peltabex/events. setUp publishes a content file
 * through the system property peltabex.content before creating the plug-in, and redirects
 * System.out only afterwards.
 */
package com.nordanix.plugins.gluupsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.nordanix.plugins.gluupsight.unity.UnityGluPeltabex;
import com.nordanix.plugins.gluupsight.unity.UnityGluPeltabexFactory;
import host.UnityHost;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GluPeltabexTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private Activity activity;
    private UnityGluPeltabex peltabex;

    @Before
    public void setUp() throws Exception {
        activity = UnityHost.start();
        File content = File.createTempFile("peltabex", ".json");
        // The store billboard holds one purchase and two rewards; the reward with quantity 0 is
        // expected never to be sent.
        Files.write(content.toPath(), ("{\"store\":{\"purchases\":[\"gems_100\"],\"rewards\":"
                + "[{\"product\":\"gold\",\"quantity\":50},{\"product\":\"none\",\"quantity\":0}]}}").getBytes());
        System.setProperty("peltabex.content", content.getPath());
        // Spec entries are separated by | and read name;type;default, so nick is a string with an
        // empty default.
        peltabex = new UnityGluPeltabexFactory("Listener").createGluPeltabex(
                new String[] {"PELTABEX_CUSTOM_USER_ATTRIBUTES", "level;integer;1|vip;boolean;false|nick;string;"});
        // Redirected after creation so setup output never reaches the buffer the tests compare.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        System.clearProperty("peltabex.content");
    }

    private List<String> events() throws Exception {
        return Files.readAllLines(new File(activity.getFilesDir(), "peltabex/events").toPath());
    }

    private String messagesAfterIdle() {
        // Posted tasks run first so their messages are in the buffer; the reset makes each call
        // return only new output.
        shadowOf(Looper.getMainLooper()).idle();
        String ret = out.toString();
        out.reset();
        return ret;
    }

    @Test
    public void showRecordsTheMilestoneAndSendsTheBillboardsPurchasesAndRewards() throws Exception {
        peltabex.show("store");
        assertEquals("UnitySendMessage Listener OnPeltabexCustomActionRequested gems_100\n"
                + "UnitySendMessage Listener OnPeltabexRewardReceived gold|50\n", messagesAfterIdle());
        assertEquals(Arrays.asList("{\"type\":\"milestone\",\"name\":\"store\"}"), events());

        // A repeat show sends nothing until pause, after which the rewards come again.
        peltabex.show("store");
        assertEquals("", messagesAfterIdle());
        peltabex.pause();
        peltabex.show("store");
        assertTrue(messagesAfterIdle().contains("gold|50"));
    }

    @Test
    public void takesOnlyDeclaredUserAttributesAndRecordsEventsAndPurchases() throws Exception {
        // undeclared is dropped, and level's "7" is written as the number 7 because it is declared
        // integer, while nick stays a quoted string.
        peltabex.setCustomUserAttributes(new String[] {"level", "7", "undeclared", "x", "nick", "Ada"});
        peltabex.setCustomEventAttributes(new String[] {"mode", "career"});
        peltabex.trackPurchase(1, "USD", 0.99, 0.99, "gems_100", "{\"orderId\":\"1\"}", "sig");
        List<String> events = events();
        // Two attribute lines, then the custom event and the purchase in that order.
        assertEquals(4, events.size());
        assertTrue(events.contains("{\"type\":\"user_attribute\",\"name\":\"level\",\"value\":7}"));
        assertTrue(events.contains("{\"type\":\"user_attribute\",\"name\":\"nick\",\"value\":\"Ada\"}"));
        assertEquals("{\"type\":\"custom\",\"name\":\"add_custom_attrs\",\"attributes\":{\"mode\":\"career\"}}", events.get(2));
        assertTrue(events.get(3).contains("\"product\":\"gems_100\""));
    }
}
