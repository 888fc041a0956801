/*
 * Static helpers for closing streams and descriptors, copying bytes, comparing byte prefixes,
 * widening int arrays to long, and passing a MediaDataSource to a MediaMetadataRetriever. Both
 * copy methods move data through an 8192-byte buffer.
 */
package media;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.PortProbe;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

/** Stream helper methods.
 */
public abstract class StreamUtils {

	/**
	 * Null is ignored. A RuntimeException from close propagates, while any checked exception is
	 * dropped.
	 */
	public static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (final RuntimeException rethrown) {
				throw rethrown;
			} catch (final Exception ignored) {
			}
		}
	}

	/**
	 * Copies until read returns -1 and returns the number of bytes written. out is neither flushed
	 * nor closed.
	 */
	public static int copyStream(final InputStream in, final OutputStream out) throws IOException {
		final byte[] buffer = new byte[8192];
		int bytesCopied = 0;
		int bytesRead;
		while ((bytesRead = in.read(buffer)) != -1) {
			bytesCopied += bytesRead;
			out.write(buffer, 0, bytesRead);
		}
		return bytesCopied;
	}

	/**
	 * Copies exactly size bytes in chunks of at most 8192. It throws IOException as soon as one
	 * read returns fewer bytes than requested, even if more data would come later. Example: size
	 * 10000 reads 8192 and then 1808. A size of zero or less copies nothing.
	 */
	public static void copyExactly(final InputStream in, final OutputStream out, int size) throws IOException {
		final byte[] buffer = new byte[8192];
		while (size > 0) {
			final int bytes = Math.min(size, buffer.length);
			final int bytesRead = in.read(buffer, 0, bytes);
			if (bytesRead != bytes) {
				throw new IOException(PortProbe.decode("",
						(short) (SeedGenerator.value() ^ 0xffffab5f),
						(short) (SeedGenerator.value() ^ 0xffffa393)));
			}
			size -= bytesRead;
			out.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Closes fd through Os.close. An ErrnoException is logged with its stack trace instead of
	 * being thrown.
	 */
	public static void closeDescriptor(final FileDescriptor fd) {
		try {
			Os.close(fd);
		} catch (final ErrnoException e) {
			final String tag = CipherTable.decode("", (short) (SeedGenerator.value() ^ 0xfffff561));
			final short key = (short) (LongStore.value() ^ 0x6982);
			final int[] chars = new int["".length()];
			final StringCharReader reader = new StringCharReader("");
			int count = 0;
			while (reader.hasNext()) {
				final int codePoint = reader.next();
				final CharTransform transform = CharTransform.forCodePoint(codePoint);
				final int decoded = transform.decode(codePoint);
				chars[count] = transform.encode((CipherTable.TABLE[count % CipherTable.TABLE.length] ^ key + key + count) + decoded);
				count++;
			}
			Log.e(tag, new String(chars, 0, count), e);
		}
	}

	/**
	 * True only when both arrays are non-null and data begins with every byte of prefix. An empty
	 * prefix matches any non-null data.
	 */
	public static boolean startsWith(final byte[] data, final byte[] prefix) {
		if (data == null || prefix == null || data.length < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; ++i) {
			if (data[i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a widened copy for int[] and the same long[] instance unchanged. Any other input,
	 * including null, gives null.
	 */
	public static long[] toLongArray(final Object array) {
		if (array instanceof int[]) {
			final int[] ia = (int[])array;
			final long[] la = new long[ia.length];
			for (int i = 0; i < ia.length; ++i) {
				la[i] = ia[i];
			}
			return la;
		} else if (array instanceof long[]) {
			return (long[])array;
		} else {
			return null;
		}
	}

	public static abstract class MetadataRetrieverHelper {

		/**
		 * Passes source directly to the retriever's MediaDataSource overload of setDataSource.
		 */
		public static void setDataSource(final MediaMetadataRetriever retriever, final MediaDataSource source) {
			retriever.setDataSource(source);
		}

	}

}
