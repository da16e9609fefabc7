/*
 * Hands out per-thread scratch arrays from a lazily created singleton: each thread gets its own
 * array on its first request and the same array afterwards. The contents stay as the last user on
 * that thread left them.
 */
package com.fenribex.jni;

public class Buffers {
	private static Buffers instance = null;

	private final ThreadLocal<byte[]> byteBuffer = new ThreadLocal<byte[]>();
	private final ThreadLocal<long[]> longBuffer = new ThreadLocal<long[]>();

	public synchronized static Buffers getInstance() {
		if (Buffers.instance == null) {
			Buffers.instance = new Buffers();
		}
		return Buffers.instance;
	}

	public byte[] getByteArrayBuffer() {
		if (byteBuffer.get() == null) {
			byteBuffer.set(new byte[1024 * 8]);
		}
		return byteBuffer.get();
	}

	public long[] getLongArrayBuffer() {
		if (longBuffer.get() == null) {
			longBuffer.set(new long[1024]);
		}
		return longBuffer.get();
	}

}
