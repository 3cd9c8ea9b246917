/*
 * Drives a smart-card style command exchange through native code, and loads three native libraries
 * when the class loads. start checks the parameters for the chosen command and calls the matching
 * native entry, which prepares the command. The caller then loops on transmit: a null argument
 * fetches the first APDU to send, and each reply from the device is fed back to get either the
 * next APDU or the final result. stop resets the native state and clears started.
 */
package com.lorvatix.mobile.ulantoolkit.apdu;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.JniResult;
import com.lorvatix.mobile.ulantoolkit.common.SignFormat;

public class ApduEngine {

	static {
		// The native methods declared below can only resolve after these libraries have been
		// loaded.
		System.loadLibrary("cfcaMLog");
		System.loadLibrary("smkernel");
		System.loadLibrary("BLEKey");
	}

	public static ApduEngine instance;
	public ApduCommand command;
	public boolean started;

	public ApduEngine(String environment) {
		initialize(environment);
	}

	/**
	 * The environment argument only matters on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static ApduEngine getInstance(String environment) {
		if (null == instance) {
			instance = new ApduEngine(environment);
		}
		return instance;
	}

	private native void initialize(String environment);

	private native int reset();

	private native int getState();

	private native int received(byte[] recvData);

	private native int fetchCert(int certType, int certUsage);

	private native int modifyPin(String oldPin, String newPin);

	private native int signContent(byte[] input, int certTypeValue, int signFormatValue, int signHashValue, boolean contentFlag, String pin);

	private native int signExternHash(byte[] input, int certTypeValue, int signFormatValue, int signHashValue, String pin);

	private native int encryptTransmit();

	private native int fetchSeal(int sealTypeValue);

	private native int decryptEnvelope(byte[] envelopeData, int certTypeValue, String pin);

	private native byte[] getNextApdu();

	private native JniResult<byte[]> getApduResult();

	private native String getErrorMessage(int code);

	/**
	 * Returns STATE_PENDING with the next outgoing APDU while the exchange continues. It returns
	 * STATE_SUCCESS, or a native error code, with the result once the native state reports
	 * success. For any other state it returns STATE_IDLE (3) with null data.
	 */
	public final ApduResponse transmit(byte[] data) {
		int code = ApduResponse.STATE_IDLE;

		ApduResponse response = new ApduResponse();
		// A non-null argument is treated as the device's reply to the previously sent APDU.
		if (null != data) {
			// 传入待处理数据
			received(data);
			int state = getState();
			if (state == ApduResponse.STATE_SUCCESS) {
				// 获取处理结果
				// 判断执行结果，更新返回码
				JniResult<byte[]> result = getApduResult();
				byte[] buffer = null;
				// A non-zero code from the native result becomes the response code in place of
				// STATE_SUCCESS, and the buffer stays null.
				if (result.getCode() != 0) {
					code = result.getCode();
				} else {
					code = ApduResponse.STATE_SUCCESS;
					buffer = result.getResult();
				}
				// On success the message is the command name plus " success", for example
				// "COMMAND_SIGN success". On failure it is the native text for the code. This
				// relies on start having set command.
				String message = command.name();
				if (ApduResponse.STATE_SUCCESS == code) {
					message = message + " success";
				} else {
					message = getErrorMessage(code);
				}
				response.setMessage(message);
				response.setData(buffer);
			} else {
				if (state == ApduResponse.STATE_PENDING) {
					code = ApduResponse.STATE_PENDING;
					response.setData(getNextApdu());
				} else {
					// The code keeps its initial STATE_IDLE, and no message is set.
					response.setData(null);
				}
			}
		} else {
			// A null argument opens the exchange, so the first APDU to send is returned as
			// pending.
			code = ApduResponse.STATE_PENDING;
			response.setData(getNextApdu());
		}
		response.setCode(code);
		return response;
	}

	public final void start(ApduCommand command, CommandParams params) throws CodeException {
		this.command = command;
		CodeException exception = null;
		// Each case runs its checks as an else-if chain, so only the first failing check in the
		// chain produces the exception. Commands without a case pass with no checks.
		switch (command) {
			case COMMAND_FETCH_CERT:
				if (params.certType == null) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "certType is null");
				} else if (params.certUsage == null) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "certUsage is null");
				}
				break;
			case COMMAND_MODIFY_PIN:
				if (params.oldPin == null || params.oldPin.length() == 0 || params.newPin == null || params.newPin.length() == 0) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "Invalid Parameter");
				}
				break;
			// There is no break here, so the COMMAND_SIGN checks below also run for this command.
			case COMMAND_SIGN_EXTERN_HASH:
				if (params.signFormat == SignFormat.P7_ATT) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "signFormat is not supported");
				}
			case COMMAND_SIGN:
				if (params.certType == null) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "certType is null");
				} else if (params.signHash == null) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "signHash is null");
				} else if (params.pin == null || params.pin.length() == 0) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "pin is null");
				} else if (params.data == null || params.data.length == 0) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "data is invalid");
				} else if (params.signFormat == null) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "signFormat is null");
				} else if (params.pin == null || params.pin.length() == 0) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "pin is null");
				}
				break;
			case COMMAND_DECRYPT_ENVELOPE:
				if (params.certType == null) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "certType is null");
				} else if (params.pin == null || params.pin.length() == 0) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "pin is null");
				} else if (params.envelopeData == null) {
					exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "envelopeData is null");
				}
				break;
			default:
				break;
		}
		// The second switch only runs once validation has passed, so the getValue calls there act
		// on fields already checked for null.
		if (exception != null) {
			throw exception;
		}
		int result = 0;
		switch (command) {
			case COMMAND_FETCH_CERT:
				result = fetchCert(params.certType.getValue(), params.certUsage.getValue());
				break;
			case COMMAND_MODIFY_PIN:
				result = modifyPin(params.oldPin, params.newPin);
				break;
			case COMMAND_SIGN:
				result = signContent(params.data, params.certType.getValue(), params.signFormat.getValue(),
						params.signHash.getValue(), params.contentFlag, params.pin);
				break;
			case COMMAND_SIGN_EXTERN_HASH:
				result = signExternHash(params.data, params.certType.getValue(), params.signFormat.getValue(),
						params.signHash.getValue(), params.pin);
				break;
			case COMMAND_ENCRYPT_TRANSMIT:
				result = encryptTransmit();
				break;
			case COMMAND_FETCH_SEAL:
				// The seal type is always passed as 0, and params is not read for this command.
				result = fetchSeal(0);
				break;
			case COMMAND_DECRYPT_ENVELOPE:
				result = decryptEnvelope(params.envelopeData, params.certType.getValue(), params.pin);
				break;
			default:
				break;
		}
		// A non-zero native return is thrown with that code, and started is left unchanged.
		if (result != 0) {
			throw new CodeException(result, command.name() + " start fail");
		}

		// The flag is set only after the native call returned 0.
		started = true;
	}

	public final boolean isStarted() {
		return started;
	}

	public final void stop() {
		reset();
		started = false;
	}
}
