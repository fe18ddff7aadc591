package m4399activation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Byte pool for reuse.
 */
public class ByteArrayPool {
    /**
     * The buffer pool, arranged both by last use and by buffer size
     */
    public final List<byte[]> recentBuffers = new ArrayList<>();
    public final List<byte[]> sortedBuffers = new ArrayList<>(64);

    /**
     * The total size of the buffers in the pool
     */
    public int currentSize = 0;

    /**
     * The sizeLimit of the pool, in bytes. This is the maximum sum of the
     * sizes of the buffers in the pool
     */
    public final int sizeLimit;

    /**
     * Compares buffers by size
     */
    public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    /**
     * @param sizeLimit the maximum size of the pool, in bytes
     */
    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Removes buffers from the pool until it is under its capacity.
     */
    public final synchronized void trim() {
        // Evicts the least recently returned buffers first until the total fits. recentBuffers
        // keeps insertion order.
        while (currentSize > sizeLimit) {
            byte[] buffer = recentBuffers.remove(0);
            sortedBuffers.remove(buffer);
            currentSize -= buffer.length;
        }
    }

    /**
     * the caller passes the buffer back to the pool.
     *
     * @param buf the buffer to return to the pool.
     */
    synchronized public void put(byte[] buf) {
        // Null buffers, and buffers larger than the whole limit, are ignored and never pooled.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        recentBuffers.add(buf);

        // A negative result encodes the insertion point as -(pos)-1, which keeps sortedBuffers
        // ascending by length.
        int pos = Collections.binarySearch(sortedBuffers, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buf);

        currentSize += buf.length;
        trim();
    }

    /**
     * Gets a buf from the pool of at least the given size. If no suitable
     * buffer exists, the function will return a new byte array.
     *
     * @param len    the size of the requested buffer
     * @return a byte[] buffer
     */
    synchronized public byte[] get(int len) {
        // Returns the smallest pooled buffer that is at least len long. It may be larger than len,
        // so callers must not rely on its length.
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sortedBuffers.remove(i);
                recentBuffers.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }
}
