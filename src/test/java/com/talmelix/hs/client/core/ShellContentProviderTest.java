package com.talmelix.hs.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.net.Uri;

import com.talmelix.hs.client.HsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class ShellContentProviderTest {
    private final ContentResolver cr = HsTest.app().getContentResolver();

    private String read(String uri) throws Exception {
        try (InputStream in = cr.openInputStream(Uri.parse(uri))) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void servesProvidedContentAndTheScrapbook() throws Exception {
        CoreFacade.storeContent("hello".getBytes("UTF-8"), "greeting", ".provided-content");
        assertEquals("hello", read("content://com.talmelix.hs.scp/provided/greeting"));
        PhoneApi.scrapbook.put("notes/today", "page");
        assertEquals("page", read("content://com.talmelix.hs.scp/scrapbook/notes/today"));
        assertEquals("", read("content://com.talmelix.hs.scp/null/anything"));
        assertEquals("text/html", cr.getType(Uri.parse("content://com.talmelix.hs.scp/a/Index.HTML")));
    }

    @Test
    public void refusesPathsOutsideItsContentUnknownPrefixesAndWriting() {
        assertThrows(SecurityException.class, () -> read("content://com.talmelix.hs.scp/a/../../shared_prefs/pp.prefs.xml"));
        assertThrows(FileNotFoundException.class, () -> read("content://com.talmelix.hs.scp/nosuch/file"));
        CoreFacade.storeContent(null, "greeting", ".provided-content");
        assertThrows(FileNotFoundException.class, () -> read("content://com.talmelix.hs.scp/provided/greeting"));
        assertThrows(SecurityException.class, () -> cr.openOutputStream(Uri.parse("content://com.talmelix.hs.scp/null/x")));
    }
}
