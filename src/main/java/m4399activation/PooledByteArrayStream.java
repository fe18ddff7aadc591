package m4399activation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The stream to get/release the underlying byte array via the pool
 * instead of allocating any byte array.
 */
public class PooledByteArrayStream extends ByteArrayOutputStream {

    public final ByteArrayPool pool;

    /**
     * Creates a new {@link PooledByteArrayStream}.
     *
     * @param pool     the {@link ByteArrayPool} from which the stream
     *                 will get/release the underlying byte array.
     * @param size the initial size of the array.
     */
    public PooledByteArrayStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // The initial buffer is at least 256 bytes and may be larger, since pool.get returns any
        // fitting buffer.
        buf = this.pool.get(Math.max(size, 256));
    }

    public final void ensureCapacity(int dataLen) {
        if (count + dataLen > buf.length) {
            // Grows to twice the needed size. For example, count 300 with a 1024-byte write
            // requests 2648.
            byte[] newbuf = pool.get((count + dataLen) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            // The old array goes back to the pool only after its contents are copied.
            pool.put(buf);
            buf = newbuf;
        }
    }

    /**
     * @see java.io.ByteArrayOutputStream#close()
     *
     * Also returns the underlying byte array to the pool.
     */
    public void close() throws IOException {
        // After close, buf is null. finalize then passes null, which put ignores.
        pool.put(buf);
        buf = null;
        super.close();
    }

    /**
     * @see java.io.ByteArrayOutputStream#finalize()
     *
     * Returns the underlying byte array to the pool on garbage collection.
     */
    public void finalize() {
        pool.put(buf);
    }

    /**
     * @see java.io.ByteArrayOutputStream#write(int)
     *
     * Writes the byte to the underlying byte array, growing the
     * underlying byte array first if more space is needed.
     */
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    /**
     * Writes len bytes from the specified byte array
     * starting at offset off to this byte array output stream.
     *
     * @param buffer the data.
     * @param offset the start offset in the data.
     * @param len the number of bytes to write.
     */
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
