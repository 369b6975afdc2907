/*
 * Checks which customer-support and campaigns objects CustomerSupportFactory builds from a
 * properties map. With the Helpshift API key, app id and campaigns flag set, it installs
 * Helpshift, writing its settings to shared preferences, and the campaigns object reads an inbox
 * file. Without them it returns inert objects. setUp fills props with all three keys, so each test
 * only removes or changes what it needs.
 */
package com.nordanix.plugins.acustomersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import host.UnityHost;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerSupportFactoryTest {
    private Activity activity;
    private CustomerSupportFactory factory;
    private final CustomerSupport.Callbacks callbacks = new CustomerSupport.Callbacks() {};
    private final List<Integer> counts = new ArrayList<>();
    private final Map<String, String> props = new HashMap<>();

    @Before
    public void setUp() {
        activity = UnityHost.start();
        // The factory gets the activity through a supplier rather than as a value.
        factory = new CustomerSupportFactory(() -> activity);
        props.put("ACS_HELPSHIFT_API_KEY", "key");
        props.put("ACS_HELPSHIFT_APP_ID", "app");
        props.put("ACS_HELPSHIFT_CAMPAIGNS_ENABLED", "true");
    }

    @Test
    public void withTheKeysInstallsHelpshiftAndReportsTheInbox() throws IOException {
        CustomerSupport support = factory.createCustomerSupport(callbacks, props, false, false, "player-1");
        assertTrue(support instanceof Helpshift);
        // Helpshift's install is checked through the shared preferences it wrote: the domain, the
        // user id passed in, a config naming the large notification icon, and an app-icon entry in
        // a second preferences file.
        SharedPreferences helpshift = activity.getSharedPreferences("helpshift", Context.MODE_PRIVATE);
        assertEquals("glumobile.helpshift.com", helpshift.getString("domain", null));
        assertEquals("player-1", helpshift.getString("userId", null));
        assertTrue(helpshift.getString("config", "").contains("largeNotificationIcon"));
        assertEquals("app_icon", activity.getSharedPreferences("glushared", 0).getString("app-icon", null));

        // Three messages, one of them read, so the unread count expected below is 2.
        Path inbox = Files.createTempFile("helpshift-inbox", ".json");
        Files.writeString(inbox, "[{\"id\": \"a\"}, {\"id\": \"b\", \"read\": true}, {\"id\": \"c\"}]");
        // Points the campaigns object at the file, and the property is cleared in finally so later
        // tests don't pick it up.
        System.setProperty("helpshift.inbox", inbox.toString());
        try {
            Campaigns campaigns = factory.createCampaigns(props, support, counts::add);
            assertTrue(campaigns instanceof HelpshiftCampaigns);
            // Idling lets the campaigns object load the inbox and report its count on the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, campaigns.getInboxMessagesCount());
            campaigns.showInbox();
            shadowOf(Looper.getMainLooper()).idle();
            // Showing the inbox marks every message read, so the count falls to 0, and the
            // listener saw both values in order.
            assertEquals(0, campaigns.getInboxMessagesCount());
            assertEquals(List.of(2, 0), counts);
            campaigns.addProperties(Map.of("level", 7));
            // Properties are stored as strings under "property." plus the key, so the integer 7
            // reads back as "7".
            assertEquals("7", helpshift.getString("property.level", null));
        } finally {
            System.clearProperty("helpshift.inbox");
            Files.delete(inbox);
        }
    }

    @Test
    public void withoutTheKeysOrTheCampaignsFlagGivesTheDummies() {
        // The keys are still present but the flag is off: support is still created, while
        // campaigns come back as the dummy.
        props.put("ACS_HELPSHIFT_CAMPAIGNS_ENABLED", "false");
        CustomerSupport support = factory.createCustomerSupport(callbacks, props, false, false, null);
        assertTrue(factory.createCampaigns(props, support, counts::add) instanceof DummyCampaigns);

        // Without the API key, the support object itself is the disabled one.
        props.remove("ACS_HELPSHIFT_API_KEY");
        CustomerSupport dummy = factory.createCustomerSupport(callbacks, props, false, false, null);
        assertFalse(dummy.isEnabled());
    }
}
