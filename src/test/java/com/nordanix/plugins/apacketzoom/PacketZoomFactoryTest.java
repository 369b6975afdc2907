/*
 * Checks that UnityPacketZoomFactory, given alternating key and value strings, returns an enabled
 * client only when both the app id and the API key are present, and a disabled one when the key is
 * missing.
 */
package com.nordanix.plugins.apacketzoom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.UnityHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketZoomFactoryTest {
    @Test
    public void initialisesWithAppIdAndKeyAndIsTheDummyWithoutEither() {
        UnityHost.start();
        UnityPacketZoomFactory factory = new UnityPacketZoomFactory();
        assertTrue(factory.createPacketZoom(new String[] {"APZ_PACKET_ZOOM_APP_ID", "1234",
                "APZ_PACKET_ZOOM_API_KEY", "key"}).isEnabled());
        assertFalse(factory.createPacketZoom(new String[] {"APZ_PACKET_ZOOM_APP_ID", "1234"}).isEnabled());
    }
}
