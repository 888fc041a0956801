/*
 * Adapts a MediaSourceHolder.SeekableStream to Android's MediaDataSource, so reads at absolute
 * offsets are served from one seekable stream. readAt seeks only when the requested offset differs
 * from the cached position, then advances that position by the bytes read. Any read failure or
 * IOException sets position to -1, which forces a seek on the next call. The size is reported as
 * -1, meaning unknown.
 */
package media;

import android.media.MediaDataSource;

import java.io.IOException;

public class SeekableDataSource extends MediaDataSource {

	/** Owner. */
	public final MediaSourceHolder owner;

	public final MediaSourceHolder.SeekableStream stream;

	/** Underlying content position cached locally.
	 * -1 if seek operation is required. */
	public long position;

	public SeekableDataSource(final MediaSourceHolder owner, final MediaSourceHolder.SeekableStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	// //////////////
	// MediaDataSource interface
	// //////////////

	@Override
	public int readAt(final long pos, final byte[] buffer, final int offset, final int size) {
		if (size == 0) {
			return 0;
		}
		if (pos < 0) {
			return -1;
		}
		try {
			if (position != pos) {
				// An offset at or beyond the current position plus the available bytes is treated
				// as end of data. For example, position 100 with 50 available rejects pos 150. The
				// check is skipped when position is -1.
				if (position >= 0 && pos >= position + stream.available()) {
					return -1;
				}
				stream.seek(pos);
				position = pos;
			}
			final int bytesRead = stream.read(buffer, offset, size > stream.available() ? stream.available() : size);
			if (bytesRead < 0) {
				position = -1;
				return -1;
			}
			position += bytesRead;
			return bytesRead;
		} catch (final IOException e) {
			position = -1;
			return -1;
		}
	}

	@Override
	public void close() {
	}

	@Override
	public long getSize() {
		return -1;
	}

}
