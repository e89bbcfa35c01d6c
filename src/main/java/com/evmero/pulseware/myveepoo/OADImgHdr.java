/*
 * Builds a 12-byte request from a firmware image: the version from header bytes 4 and 5, the uid
 * and reserved bytes from 8 to 15, and the length from the caller; buf needs at least 16 bytes.
 */
package com.evmero.pulseware.myveepoo;

/**
 * 固件镜像头：从镜像前16个字节取版本、uid，生成写给手表识别通道的请求
 * （版本2字节、长度2字节（以4字节为单位）、uid 4字节、保留4字节，低字节在前）
 */
public class OADImgHdr {
	private final short ver;
	private final short len;
	private final byte[] uid = new byte[4];
	private final byte[] res = new byte[4];

	public OADImgHdr(byte[] buf, int len) {
		this.ver = (short) ((buf[4] & 0xFF) | ((buf[5] & 0xFF) << 8));
		// len is a byte count, e.g. 8192 bytes becomes 2048 and is sent as 00 08.
		this.len = (short) (len / 4);
		System.arraycopy(buf, 8, uid, 0, 4);
		System.arraycopy(buf, 12, res, 0, 4);
	}

	public byte[] getRequest() {
		byte[] request = new byte[12];
		request[0] = (byte) (ver & 0xFF);
		request[1] = (byte) ((ver >> 8) & 0xFF);
		request[2] = (byte) (len & 0xFF);
		request[3] = (byte) ((len >> 8) & 0xFF);
		System.arraycopy(uid, 0, request, 4, 4);
		System.arraycopy(res, 0, request, 8, 4);
		return request;
	}
}
