package com.talmelix.hs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class RulesTest {
    @Test
    public void durationsAndTheirFormat() {
        assertEquals(5_400_000L, DurationParser.parse("1h30m"));
        assertEquals(90_000L, DurationParser.parse("90"));
        assertEquals(500L, DurationParser.parse("500ms"));
        assertThrows(IllegalArgumentException.class, () -> DurationParser.parse("5x"));
        assertThrows(IllegalArgumentException.class, () -> DurationParser.parse("h"));
        assertEquals("1h 1m 1s", DurationParser.format(3_661_000L));
    }

    @Test
    public void serverParametersAndHex() {
        final Map<String, String> p = StringUtils.parseParameters("# comment\n\nset.a = 1\nexecute-url=run.js\nbroken\n", "http://h/app/boot");
        assertEquals("{set.a=1, execute-url=http://h/app/run.js}", p.toString());
        assertEquals("0aff", StringUtils.toHex(StringUtils.hexToBytes("0AfF")));
        assertThrows(IllegalArgumentException.class, () -> StringUtils.hexToBytes("abc"));
        assertThrows(IllegalArgumentException.class, () -> StringUtils.hexToBytes("zz"));
    }

    @Test
    public void networkPathNames() {
        assertEquals(0, NetworkRouter.parseNetPath("mobile"));
        assertEquals(2, NetworkRouter.parseNetPath("wifi"));
        assertEquals(-1, NetworkRouter.parseNetPath("local"));
        assertEquals(1, NetworkRouter.parseNetPath(null));
        assertEquals(1, NetworkRouter.parseNetPath("satellite"));
    }

    @Test
    public void urlPassedWithAnIntentIsReadOnce() {
        final Intent i = new Intent();
        ShellApplication.putUrlExtra(i, "http://h/x");
        assertEquals("http://h/x", ShellApplication.getUrlFromIntent(i));
        assertNull(ShellApplication.getUrlFromIntent(i));
    }
}
