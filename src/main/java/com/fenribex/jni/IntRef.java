package com.fenribex.jni;

/**
 * An int that a native call fills in for its caller. Wrapper.getTorrentFilesNames writes the width
 * in bytes of each name record here.
 */
public class IntRef {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
