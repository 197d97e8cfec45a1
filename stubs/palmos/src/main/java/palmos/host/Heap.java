package palmos.host;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Palm OS dynamic heap on the host: big-endian, 32-bit addresses, 0 is NULL.
 * Every address inside a live block can be read and written; the VM pointer classes and the
 * native library stand-ins share it.
 */
public final class Heap {

	private static final int BASE = 0x10000;
	private static final int LIMIT = 0x7FFF0000;

	private static final TreeMap<Integer, byte[]> blocks = new TreeMap<>();
	private static int next = BASE;

	private Heap() {
	}

	/** Allocates a zeroed block and returns its address. */
	public static synchronized int alloc(int size) {
		int len = (Math.max(size, 1) + 7) & ~7;
		int start = next;
		boolean wrapped = false;
		while (true) {
			if (start > LIMIT - len) {
				if (wrapped)
					throw new OutOfMemoryError("palmos heap full");
				wrapped = true;
				start = BASE;
			}
			Map.Entry<Integer, byte[]> below = blocks.floorEntry(start);
			if (below != null && below.getKey() + below.getValue().length > start) {
				start = below.getKey() + below.getValue().length;
				continue;
			}
			Integer above = blocks.ceilingKey(start);
			if (above != null && above < start + len) {
				start = above + blocks.get(above).length;
				continue;
			}
			break;
		}
		blocks.put(start, new byte[len]);
		next = start + len;
		return start;
	}

	/** Frees the block that starts at address. */
	public static synchronized void free(int address) {
		if (blocks.remove(address) == null)
			throw new IllegalArgumentException("no block at 0x" + Integer.toHexString(address));
	}

	/** The live block holding [address, address + length), positioned at address. */
	private static ByteBuffer at(int address, int length) {
		Map.Entry<Integer, byte[]> e = blocks.floorEntry(address);
		if (e == null || address - e.getKey() + length > e.getValue().length || length < 0)
			throw new IllegalArgumentException("bad address 0x" + Integer.toHexString(address));
		return ByteBuffer.wrap(e.getValue(), address - e.getKey(), length);
	}

	public static synchronized int readInt(int address) {
		return at(address, 4).getInt();
	}

	public static synchronized void writeInt(int address, int value) {
		at(address, 4).putInt(value);
	}

	public static synchronized short readShort(int address) {
		return at(address, 2).getShort();
	}

	public static synchronized void writeShort(int address, int value) {
		at(address, 2).putShort((short) value);
	}

	public static synchronized byte[] read(int address, int length) {
		byte[] b = new byte[length];
		at(address, length).get(b);
		return b;
	}

	public static synchronized void write(int address, byte[] bytes, int length) {
		at(address, length).put(bytes, 0, length);
	}

	/** Bytes from address up to the first 0, or to the end of its block. */
	public static synchronized byte[] readCString(int address) {
		at(address, 0);
		Map.Entry<Integer, byte[]> e = blocks.floorEntry(address);
		byte[] m = e.getValue();
		int from = address - e.getKey();
		int end = from;
		while (end < m.length && m[end] != 0)
			end++;
		return Arrays.copyOfRange(m, from, end);
	}
}
