/*
 * Holds the inputs for ApduEngine.start; which fields are read depends on the command, and fields
 * a command does not check may stay null. It also provides a hex-dump helper for byte arrays.
 */
package com.lorvatix.mobile.ulantoolkit.apdu;

import com.lorvatix.mobile.ulantoolkit.common.CertType;
import com.lorvatix.mobile.ulantoolkit.common.CertUsage;
import com.lorvatix.mobile.ulantoolkit.common.SignFormat;
import com.lorvatix.mobile.ulantoolkit.common.SignHash;

public class CommandParams
{
	/**
	 * 证书类别
	 */
	public CertType certType;

	/**
	 * 证书用途
	 */
	public CertUsage certUsage;

	/**
	 * 数据摘要算法
	 */
	public SignHash signHash;

	/**
	 * 签名格式
	 */
	public SignFormat signFormat;

	/**
	 * 签名时传入的原文标志
	 */
	public boolean contentFlag;

	public boolean externHash;

	/**
	 * 签名摘要或待签名得数据
	 */
	public byte[] data;

	/**
	 * PIN值
	 */
	public String pin;

	/**
	 * 原 PIN 值
	 */
	public String oldPin;

	/**
	 * 新 PIN 值
	 */
	public String newPin;

	/**
	 * 数字信封
	 */
	public byte[] envelopeData;

	/**
	 * Returns an empty string for null or empty input. Otherwise each byte is written as two
	 * uppercase hex digits followed by a space, so {0x0A, (byte) 0xFF} gives "0A FF " with a
	 * trailing space.
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder();

		if (bytes == null || bytes.length <= 0) {
			return stringBuilder.toString();
		}

		for (byte aByte : bytes) {
			stringBuilder.append(String.format("%02X ", aByte));
		}

		return stringBuilder.toString();
	}
}
