package com.talmelix.hs.client.wsp;

import android.os.SystemClock;

import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.utils.Logger;

import java.net.DatagramPacket;

/**
 * Reads the warm socket while the protocol's thread runs. An ACK takes the new nonce, clears the
 * unanswered pings and schedules a regular keepalive; other messages go to the modules as tuples.
 */
final class ReceiverThread extends Thread {
    private final WarmSocketProtocol wsp;

    ReceiverThread(WarmSocketProtocol wsp) {
        super("hs-wsp-receiver");
        this.wsp = wsp;
    }

    @Override
    public void run() {
        final byte[] buf = new byte[2048];
        while (wsp.threadRunning) {
            final DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                wsp.warmSocket.receive(packet);
            } catch (Exception e) {
                if (wsp.threadRunning) Logger.exception("hs/wsp", "Receive failed: " + e, e);
                return;
            }
            final WspMessage[] messages = WspMessage.decode(buf, packet.getLength(), wsp.getTxToken());
            if (messages == null) {
                Logger.warn("hs/wsp", "Dropping datagram with a wrong token");
                continue;
            }
            for (WspMessage m : messages) handle(m);
        }
    }

    private void handle(WspMessage m) {
        Logger.info("hs/wsp", "Received " + m);
        if (m.type == WspMessage.ACK) {
            if (wsp.extractNonce(m)) {
                wsp.outstandingPings.set(0);
                synchronized (WarmSocketProtocol.class) {
                    WarmSocketProtocol.startTime = SystemClock.elapsedRealtime();
                }
                wsp.scheduleNextPing(0);
            }
            return;
        }
        final WspPacket[] tuples = WspPacket.parse(m.payload, 0, m.payload.length);
        if (!CoreFacade.getInstance().onWarmSocketEvent(tuples, new WspPacket(0, new byte[] {m.type}))) {
            Logger.info("hs/wsp", "No module took " + m);
        }
    }
}
