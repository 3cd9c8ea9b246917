package com.lorvatix.mobile.ulantoolkit.apdu;

public final class ApduResponse
{
	/**
	 * Values getCode() takes besides native error codes passed through by ApduEngine.transmit.
	 */
	public static int STATE_SUCCESS=1;
	public static int STATE_PENDING=2;
	public static int STATE_IDLE=3;




	/**
	 * @return 当前指令处理状态
	 */
	public final int getCode() {
		return mCode;
	}

	/**
	 * @param mCode 当前指令处理状态
	 */
	public final void setCode(int mCode) {
		this.mCode = mCode;
	}

	/**
	 * @param message 当前指令处理消息
	 */
	public final void setMessage(String message) {
		this.mMessage = message;
	}

	/**
	 * @param data 指令交互数据
	 */
	public final void setData(byte[] data) {
		this.mData = data;
	}

	/**
	 * @return 指令交互数据
	 */
	public final byte[] getData() {
		return mData;
	}

	/**
	 * @return 当前指令信息
	 */
	public final String getMessage() {
		return mMessage;
	}

	// 当前指令处理状态 success / pending / idle 或错误码
	public int mCode;

	// 当前指令信息
	public String mMessage;

	// 指令交互数据
	public byte[] mData;



}
