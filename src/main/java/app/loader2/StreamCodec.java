package app.loader2;

// A block codec: turns one block at block[offset] into dest[destOffset] each way, and can wipe its key state.
public interface StreamCodec {
    void reset() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException;

    int compress(byte[] block, int offset, byte[] dest, int destOffset)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    int decompress(byte[] block, int offset, byte[] dest, int destOffset)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    int getBlockSize();
}
