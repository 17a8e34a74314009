/*
 * Reads a whole stream into memory once, then decodes little-endian numbers at byte offsets;
 * offsets past the end throw ArrayIndexOutOfBoundsException.
 */
package com.AV.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file held in memory, read with little-endian numbers as SBReader reads them.
 */
public class ClsFile {

	public String LoadedFileName;
	private byte[] data;

	public ClsFile(InputStream is, String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = is.read(buffer)) != -1)
			bytes.write(buffer, 0, read);
		data = bytes.toByteArray();
		LoadedFileName = name;
	}

	/** Two bytes at offset: bytes 0x34, 0x12 give 0x1234. */
	public int ReadInt(int offset) {
		// Masking with 0xFF stops negative bytes from spreading sign bits, so the result is 0 to
		// 0xFFFF.
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
	}

	/** Four bytes at offset, unsigned. */
	public long ReadLong(int offset) {
		// Bytes 78 56 34 12 give 0x12345678; the long cast keeps the high half from going
		// negative.
		return ReadInt(offset) | (long) ReadInt(offset + 2) << 16;
	}
}
