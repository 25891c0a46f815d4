package com.android.app.open.util;

/**
 * Decoder of the SDK's hidden asset contents. Its decoding is not written here: decodeBytes
 * refuses, so AndroidUtils.readOutEncode stays unusable.
 */
public final class SplitUtils {

	public static byte[] decodeBytes(byte[] bytes) {
		// Always throws, whatever the input.
		throw new UnsupportedOperationException("decodeBytes is not available");
	}
}
