package com.talmelix.hs.client.core;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.List;

/** Serves the content under one first path segment of {@link ShellContentProvider}. */
public interface ContentOpener {
    ParcelFileDescriptor openContent(List<String> path, ShellContentProvider provider) throws IOException;
}
