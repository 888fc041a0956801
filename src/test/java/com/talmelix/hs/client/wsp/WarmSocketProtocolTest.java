package com.talmelix.hs.client.wsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class WarmSocketProtocolTest {
    /**
     * These are hex strings of 16 bytes each. hex() strips the dashes from the UUID-style account
     * before converting it.
     */
    static final String ACCOUNT = "00112233-4455-6677-8899-aabbccddeeff", LEASE = "0102030405060708090a0b0c0d0e0f10",
            TX = "a1a2a3a4a5a6a7a8a9aaabacadaeafb0";

    @Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    static byte[] hex(String s) {
        return com.talmelix.hs.client.utils.StringUtils.hexToBytes(s.replace("-", ""));
    }

    /**
     * Blocks for at most the socket's 5000 ms timeout; a timeout throws and fails the test. The
     * sender is kept in from[0] so that reply can answer the service's own port. The packet is
     * trimmed to its real length.
     */
    static byte[] receive(DatagramSocket server, DatagramPacket[] from) throws Exception {
        final DatagramPacket p = new DatagramPacket(new byte[512], 512);
        server.receive(p);
        from[0] = p;
        return Arrays.copyOf(p.getData(), p.getLength());
    }

    /**
     * Builds a 28-byte ack: the token at offsets 0 to 15, the bytes 6 and 9 at offsets 16 and 18,
     * and the nonce at 20 to 27. All other bytes stay zero.
     */
    static void reply(DatagramSocket server, DatagramPacket to, String token, byte[] nonce) throws Exception {
        final byte[] ack = new byte[16 + 3 + 9];
        System.arraycopy(hex(token), 0, ack, 0, 16);
        ack[16] = 6;
        ack[18] = 9;
        System.arraycopy(nonce, 0, ack, 20, 8);
        server.send(new DatagramPacket(ack, ack.length, to.getSocketAddress()));
    }

    @Test
    public void pingsOverTheMobileNetworkTakesTheAckNonceAndRestartsAfterAnUnexpectedStop() throws Exception {
        try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            HsTest.setting("wsp-enabled", "true");
            HsTest.setting("wsp-account", ACCOUNT);
            HsTest.setting("wsp-lease-token", LEASE);
            HsTest.setting("wsp-tx-token", TX);
            HsTest.setting("wsp-host", "127.0.0.1");
            HsTest.setting("wsp-port", String.valueOf(server.getLocalPort()));
            // The permission is granted before the service is created, since it asks for a mobile
            // network.
            shadowOf((android.app.Application) HsTest.app()).grantPermissions("android.permission.CHANGE_NETWORK_STATE");
            final ServiceController<WarmSocketProtocol> svc = Robolectric.buildService(WarmSocketProtocol.class).create();
            final WarmSocketProtocol wsp = svc.get();

            // The mobile network the service asked for comes up.
            final ConnectivityManager cm = HsTest.app().getSystemService(ConnectivityManager.class);
            final Network mobile = ShadowNetwork.newInstance(7);
            final NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(cm).setNetworkCapabilities(mobile, caps);
            // Only the callback whose class is named CellularNetworkCallback is told the network
            // is up. Any other registered callbacks are left alone.
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                if (cb.getClass().getSimpleName().equals("CellularNetworkCallback")) cb.onAvailable(mobile);
            }
            // Idling the main looper runs what onAvailable posted there, which leads to the first
            // ping.
            shadowOf(Looper.getMainLooper()).idle();

            final DatagramPacket[] from = new DatagramPacket[1];
            final byte[] ping = receive(server, from);
            // First ping: the lease token at 0 to 15, item 1 at 16 with the account at 19 to 34,
            // and item 5 at 35 with the nonce at 38 to 45. The nonce is all zero because no ack
            // has come yet.
            assertArrayEquals(hex(LEASE), Arrays.copyOf(ping, 16));
            assertEquals(1, ping[16]); // the account ...
            assertArrayEquals(hex(ACCOUNT), Arrays.copyOfRange(ping, 19, 35));
            assertEquals(5, ping[35]); // ... then the ping with the current nonce
            assertArrayEquals(new byte[8], Arrays.copyOfRange(ping, 38, 46));

            final byte[] nonce = {1, 2, 3, 4, 5, 6, 7, 8};
            reply(server, from[0], TX, nonce);
            // The ack is handled off the test thread, so the nonce is polled for up to 100 × 20 ms
            // = 2 s.
            for (int i = 0; i < 100 && !Arrays.equals(nonce, wsp.getNonce()); i++) Thread.sleep(20);
            // The 200 ms wait gives the service time to handle this ack. The next ping still has
            // to carry 1 to 8, not the nines.
            reply(server, from[0], LEASE, new byte[] {9, 9, 9, 9, 9, 9, 9, 9}); // wrong token: dropped
            Thread.sleep(200);

            // A start command whose service extra is 1 makes the service send another ping on the
            // same socket.
            svc.withIntent(new Intent(HsTest.app(), WarmSocketProtocol.class).putExtra("com.talmelix.ecid.service", 1)).startCommand(0, 1);
            final byte[] next = receive(server, from);
            assertEquals(5, next[35]);
            assertArrayEquals(nonce, Arrays.copyOfRange(next, 38, 46));

            svc.destroy();
            // Destroying the service sends one last datagram with 8 at offset 35.
            assertEquals(8, receive(server, from)[35]); // parting message
            // Destroyed while enabled: an alarm restarts the service to reconnect.
            boolean restart = false;
            // Looks through the scheduled alarms for one whose PendingIntent holds a payLOAD
            // intent that targets WarmSocketProtocol with a service extra of 5.
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(HsTest.app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                final Intent payload = shadowOf(a.operation).getSavedIntent().getParcelableExtra("com.talmelix.ecid.payLOAD");
                restart |= payload != null && payload.getComponent().getClassName().equals(WarmSocketProtocol.class.getName())
                        && payload.getIntExtra("com.talmelix.ecid.service", 0) == 5;
            }
            assertTrue(restart);
        }
    }
}
