/*
 * Runs one operation against a hardware key, chosen by the action code in the launching Intent,
 * and returns the outcome to the caller as result extras. onCreate reads the extras through
 * initialize, then connects. The connect callback hands the connection properties to
 * handleCommand, which either starts the operation straight away or shows a PIN prompt. The
 * confirm button then signs, decrypts or changes the PIN. Each callback moves the step views
 * forward through the update methods, records a result Intent with setResultToCaller, and
 * finishSignature disconnects the key before closing the activity.
 */
package com.lorvatix.mobile.ulanview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvatix.mobile.ulankey.UlanKey;
import com.lorvatix.mobile.ulantoolkit.DisconnectListener;
import com.lorvatix.mobile.ulantoolkit.UlanCallback;
import com.lorvatix.mobile.ulantoolkit.certificate.Certificate;
import com.lorvatix.mobile.ulantoolkit.common.CertType;
import com.lorvatix.mobile.ulantoolkit.common.CertUsage;
import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.common.ConnectType;
import com.lorvatix.mobile.ulantoolkit.common.ConnectionProps;
import com.lorvatix.mobile.ulantoolkit.common.SignFormat;
import com.lorvatix.mobile.ulantoolkit.common.SignHash;
import com.lorvatix.mobile.ulantoolkit.common.SignParams;
import com.lorvatix.mobile.ulantoolkit.common.SymAlg;
import com.lorvatix.mobile.ulantoolkit.seal.SealImage;
import com.lorvatix.mobile.ulantoolkit.util.XMLParser;

import java.util.Date;

public class SigActivity extends Activity {

    public static final String TAG = "com.lorvatix.mobile.ulanview.SigActivity";
    // 签名时传进来的数据
    public static final String SIGNATURE_DATA = "UlanSignature.SigActivity.SignatureData";
    /**
     * Read from the extras and passed to connect, so it may be null. handleCommand later
     * overwrites it with the key id the connection reports, or with an empty string.
     */
    public static final String SIGNATURE_KEYID = "UlanSignature.SigActivity.SignatureKeyID"; // !!!! optional
    public static final String SIGNATURE_FORMAT = "UlanSignature.SigActivity.SignatureFormat";
    public static final String SIGNATURE_CONNECT_TYPE = "UlanSignature.SigActivity.ConnectType";
    public static final String SIGNATURE_CERT_TYPE = "UlanSignature.SigActivity.CertType";
    public static final String SIGNATURE_HASH = "UlanSignature.SigActivity.HashAlgorithm";
    /**
     * Also chooses the branch in handleCommand and onCreate, and is echoed back in every result
     * Intent.
     */
    public static final String SIGNATURE_ACTION = "UlanSignature.SigActivity.Action"; // value = 1 手动签名 0 自动签名 2外部Hash 3获取签名证书
    // 签名后返回调用方的数据
    public static final String SIGNATURE_RESULT = "UlanSignature.SigActivity.SignatureResult";
    public static final String SIGNATURE_SUCCESS = "UlanSignature.SigActivity.SUCCESS";
    public static final String SIGNATURE_ERRORCODE = "UlanSignature.SigActivity.ERRORCODE";
    public static final String SEAL_DATA = "UlanSignature.SigActivity.SealData";
    public static final String SIGNATURE_IMAGE = "UlanSignature.SigActivity.ImageData";
    public static final String SIGNATURE_COSTTIME = "UlanSignature.SigActivity.COSTTIME";

    /**
     * Values read from SIGNATURE_ACTION. Any value that handleCommand does not match falls through
     * to the PIN prompt. This includes 0, 1, 2, 5, 6 and 9.
     */
    public static final int ACTION_SIGN_AUTO = 0;
    public static final int ACTION_SIGN_MANUAL = 1;
    public static final int ACTION_SIGN_EXTERN_HASH = 2;
    public static final int ACTION_FETCH_CERT = 3;
    public static final int ACTION_READ_PIC = 4;
    public static final int ACTION_AUTO_TEST = 5;
    public static final int ACTION_AUTO_FETCH_SEAL = 6;
    public static final int ACTION_CHANGE_PIN = 7;
    public static final int ACTION_ENCRYPT_ENVELOPE = 8;
    public static final int ACTION_DECRYPT_ENVELOPE = 9;
    public static final int ACTION_SHOW_VERSION = 10;
    public static final int ACTION_AUTO_TEST_SIGN = 11;
    public static final int ACTION_AUTO_TEST_ENC_ENVELOPE = 12;
    public static final int ACTION_AUTO_TEST_DEC_ENVELOPE = 13;

    /**
     * Extra key for the symmetric algorithm code, which initialize maps through SymAlg.withValue
     * for the envelope encryption branches.
     */
    public static final String SYN_ALG_NAME = "UlanSignature.SigActivity.aynAlgName";
    /**
     * PIN used by the automatic test sign and test decrypt branches in place of one typed by the
     * user.
     */
    public static final String DEFAULT_PIN = "123456";

    /**
     * Stays null when the action is ACTION_SHOW_VERSION, because onCreate returns before
     * getInstance is called.
     */
    public UlanKey mUlanKey;

    /**
     * Raw payload from the Intent. It is signed as given, or turned into a String with the
     * platform charset for decryption.
     */
    public byte[] data;

    public SignFormat signFormat;

    public CertType certType;

    public ConnectType connectType;

    public TextView step1TextView;

    public TextView step2TextView;

    public TextView step3TextView;

    public TextView step4TextView;

    public TextView resultTextView;

    public TextView stepConnectedTextView;

    public EditText pinEditText;

    public EditText newpinEditText;

    public Button cancelButton;

    public Button confirmButton;

    public Button cancelOrDoneButton;

    /**
     * Set once in initialize from the payload. After the PIN is confirmed, it picks updateStep3
     * (true) or updateRawStep3 (false).
     */
    public boolean isXML;

    public String keyid;

    public SignHash signHash;

    public int signAction;

    public SymAlg symAlg;

    /**
     * Ends the activity only after the disconnect callback fires, on either the success or the
     * error path. When mUlanKey is null, nothing is disconnected or finished.
     */
    private void finishSignature() {
        if (mUlanKey != null) {
            mUlanKey.disconnect(new UlanCallback<Boolean>() {
                public void onError(CodeException ce) {
                    // Not shown: showing an error disconnects again. The result stays as it is.
                    Log.e("Error Message-->", "close ulan key: " + ce.getMessage());
                    finish();
                }

                public void onResult(Boolean result) {
                    finish();
                    // Runs after finish() has been requested. The tag is the Boolean's text,
                    // "true" or "false".
                    Log.i(result.toString(), "close ulan key");
                }
            });
        }
    }

    /**
     * Builds the reply Intent. The success flag follows the error code. The image bytes are
     * attached only on success, and the error code only on failure. The result text, action code
     * and key id are always included.
     */
    private Intent buildResultIntent(int errorCode, String result, byte[] image) {
        Intent intent = new Intent();
        intent.putExtra(SIGNATURE_ACTION, signAction);
        // With the OK code and a seal image, the caller receives SUCCESS=true plus the image. With
        // any other code, for example 0x10, it receives SUCCESS=false and ERRORCODE=16, and any
        // image is dropped.
        if (errorCode == CodeException.CFCA_OK) {
            intent.putExtra(SIGNATURE_SUCCESS, true);
            if (image != null) {
                intent.putExtra(SIGNATURE_IMAGE, image);
            }
        } else {
            intent.putExtra(SIGNATURE_SUCCESS, false);
            intent.putExtra(SIGNATURE_ERRORCODE, errorCode);
        }
        intent.putExtra(SIGNATURE_RESULT, result);
        intent.putExtra(SIGNATURE_KEYID, keyid);

        return intent;
    }

    /**
     * Runs from the connect callback once the key is reachable. It records the connect type and
     * key id, updates the connection step, then dispatches on signAction. Branches that need no
     * PIN call the key directly. All other actions stop at the PIN prompt and wait for the confirm
     * button.
     */
    private void handleCommand(final ConnectionProps connectionProps) {
        connectType = connectionProps.getConnectType();
        // The reported key id replaces whatever id came from the Intent, so the reply carries the
        // id of the key that actually connected.
        if (connectionProps.getKeyId() != null) {
            keyid = new String(connectionProps.getKeyId());
        } else {
            keyid = "";
        }
        updateConnectedStep(connectType);
        if (signAction == ACTION_FETCH_CERT) {
            updateFetchStep(R.string.processing);
            // Reads the signing certificate and shows its fields. finishSignature is not called
            // here, so the key stays connected until the user presses Done.
            mUlanKey.fetchCertificate(certType, CertUsage.Sign,
                    new UlanCallback<Certificate>() {
                        public void onError(CodeException ce) {
                            showException(ce);
                        }

                        public void onResult(Certificate result) {
                            String IssuerDN = result.getIssuerDN();
                            String SubjectDN = result.getSubjectDN();
                            String SubjectCN = result.getSubjectCN();
                            String NotBefore = String.valueOf(result.getNotBefore());
                            String NotAfter = String.valueOf(result.getNotAfter());
                            String SerialNumber = result.getSerialNumber();

                            // Dates are shown with String.valueOf, so a null date prints as "null"
                            // rather than throwing.
                            updateStep4("IssuerDN is : " + IssuerDN + "\nSubjectDN is : " + SubjectDN
                                            + "\nSubjectCN is : " + SubjectCN
                                            + "\n开始时间 : " + NotBefore
                                            + "\n结束时间: " + NotAfter
                                            + "\n证书序列号: " + SerialNumber
                            );
                        }
                    }
            );
        } else if (signAction == ACTION_READ_PIC) {
            updateFetchStep(R.string.processing_seal_image);
            mUlanKey.fetchSealImage(new UlanCallback<SealImage>() {
                @Override
                public void onError(CodeException ce) {
                    showException(ce);
                }

                @Override
                public void onResult(SealImage result) {
                    // updateSealStep4 records the result Intent, including the image bytes, before
                    // the key is disconnected and the activity finishes.
                    updateSealStep4(result);
                    finishSignature();
                }
            });

        } else if (signAction == ACTION_CHANGE_PIN) {
            // Only shows the old and new PIN fields. The change itself happens in the confirm
            // handler, which checks whether newpinEditText is shown.
            updateChangePinStep();
        } else if (signAction == ACTION_AUTO_TEST_SIGN) {
            updateFetchStep(R.string.processing);
            // The last argument, false, tells SignParams that data is the message to sign rather
            // than a precomputed hash.
            SignParams signParams = new SignParams(certType, signHash, DEFAULT_PIN,
                    data, signFormat, false);
            mUlanKey.sign(signParams, new UlanCallback<String>() {

                @Override
                public void onResult(String result) {
                    updateStep4(result);
                    finishSignature();
                }

                @Override
                public void onError(CodeException ce) {
                    showException(ce);
                }
            });
        } else if (signAction == ACTION_AUTO_TEST_ENC_ENVELOPE) {
            // Encrypts to the key's own encryption certificate. The certificate comes back as
            // Base64 text and is decoded to raw bytes before being passed to encryptEnvelope.
            mUlanKey.fetchCertificate(certType, CertUsage.Encrypt,
                    new UlanCallback<Certificate>() {
                        public void onError(CodeException ce) {
                            showException(ce);
                        }

                        public void onResult(Certificate result) {
                            try {
                                // encryptEnvelope returns its result directly instead of through a
                                // callback, so a failure arrives as a thrown CodeException and
                                // goes to showException.
                                String envelopedData = mUlanKey.encryptEnvelope(data, certType,
                                        Base64.decode(result.getCertEncode().getBytes(),
                                                Base64.DEFAULT), symAlg);
                                updateStep4(envelopedData);
                                finishSignature();
                            } catch (CodeException e) {
                                showException(e);
                            }
                        }
                    }
            );
        } else if (signAction == ACTION_AUTO_TEST_DEC_ENVELOPE) {
            updateFetchStep(R.string.processing);
            // Uses the fixed test PIN. The envelope text is rebuilt from the payload bytes with
            // the platform charset, and the decrypted bytes are turned back into a String the same
            // way.
            mUlanKey.decryptEnvelope(new String(data), certType, DEFAULT_PIN, new UlanCallback<byte[]>() {
                @Override
                public void onError(CodeException ce) {
                    showException(ce);
                }

                @Override
                public void onResult(byte[] result) {
                    String dec = new String(result);
                    updateStep4(dec);
                    finishSignature();
                }
            });
        } else if (signAction == ACTION_ENCRYPT_ENVELOPE) {
            // Same certificate fetch and encryption as the test branch, but with a progress
            // message shown first. On success the activity stays open until the user presses Done.
            updateFetchStep(R.string.processing);
            mUlanKey.fetchCertificate(certType, CertUsage.Encrypt,
                    new UlanCallback<Certificate>() {

                        public void onError(CodeException ce) {
                            showException(ce);
                        }

                        public void onResult(Certificate result) {
                            try {
                                String envelopedData = mUlanKey.encryptEnvelope(data, certType,
                                        Base64.decode(result.getCertEncode().getBytes(),
                                                Base64.DEFAULT), symAlg);

                                updateStep4(envelopedData);
                            } catch (CodeException e) {
                                showException(e);
                            }
                        }
                    }
            );
        } else {
            // Covers the plain, hash and automatic sign actions as well as manual decryption. Each
            // of these needs a PIN, which the confirm button then uses.
            updateStep2();
        }
    }

    /**
     * Copies every request parameter from the Intent extras into fields. It must run before
     * onCreate reads signAction or connectType.
     */
    private void initialize() {
        Bundle bundle = getIntent().getExtras();
        // A missing connect type is read as -1. A missing format, cert type, hash, action or
        // algorithm is read as 0, and each enum's withValue decides what 0 or -1 maps to.
        connectType = ConnectType.withValue(bundle.getInt(SIGNATURE_CONNECT_TYPE, -1));
        data = bundle.getByteArray(SIGNATURE_DATA);
        keyid = bundle.getString(SIGNATURE_KEYID);
        signFormat = SignFormat.withValue(bundle.getInt(SIGNATURE_FORMAT));
        certType = CertType.withValue(bundle.getInt(SIGNATURE_CERT_TYPE));
        signHash = SignHash.withValue(bundle.getInt(SIGNATURE_HASH));
        signAction = bundle.getInt(SIGNATURE_ACTION);
        symAlg = SymAlg.withValue(bundle.getInt(SYN_ALG_NAME));

        Log.e("sign", "connectType" + connectType + "data" + data
                + "keyid" + keyid + "signFormat" + signFormat + "certType" + certType
                + "signHash" + signHash + "signAction" + signAction + "symAlg" + symAlg);

        // Decides only which step-3 text is shown after the PIN is confirmed. It does not change
        // what is signed.
        isXML = new XMLParser().isTransaction(data);
    }

    /**
     * Shows the error code as hexadecimal, so code 255 appears as "ErrorCode: 0xff; ErrorMsg: …".
     * updateErrorMessage then records a failed result and closes the activity.
     */
    private void showException(CodeException ce) {
        updateErrorMessage(
                ce.getCode(),
                "ErrorCode: " + String.format("0x%x", ce.getCode()) + "; ErrorMsg: "
                        + ce.getMessage());
        Log.e("Error Message-->", "ErrorCode: " + String.format("0x%x", ce.getCode()) + "; ErrorMsg: "
                + ce.getMessage());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);
        step1TextView = findViewById(R.id.step1);
        step2TextView = findViewById(R.id.step2);
        step3TextView = findViewById(R.id.step3);
        step4TextView = findViewById(R.id.step4);
        resultTextView = findViewById(R.id.result);
        stepConnectedTextView = findViewById(R.id.connect_step);

        pinEditText = findViewById(R.id.pin);
        newpinEditText = findViewById(R.id.newpin);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel1);
        cancelOrDoneButton = findViewById(R.id.cancel2);

        // One button serves three flows. A visible new-PIN field means a PIN change. The decrypt
        // action means envelope decryption. Anything else signs, with isHash set only for
        // ACTION_SIGN_EXTERN_HASH.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinEditText.getText().toString();
                // The new-PIN field is made visible only by updateChangePinStep, so its visibility
                // marks the PIN-change action.
                if (newpinEditText.isShown()) {
                    String pinNew = newpinEditText.getText().toString();
                    mUlanKey.changePin(pin, pinNew,
                            new UlanCallback<Boolean>() {
                                @Override
                                public void onError(CodeException ce) {
                                    showException(ce);
                                }

                                @Override
                                public void onResult(Boolean result) {
                                    // The result Intent is stored with the OK code in both cases,
                                    // so the caller tells success from failure only by this text.
                                    updateChangeStep4("修改密码" + (result ? "成功" : "失败"));
                                }
                            });
                    // Shows "processing" right after the request is issued. If changePin completes
                    // first, this can still run afterwards, because both updates are posted to the
                    // UI thread.
                    updateRawStep3();
                    return;
                }

                if (isXML) {
                    updateStep3();
                } else {
                    updateRawStep3();
                }
                if (signAction == ACTION_DECRYPT_ENVELOPE) {

                    mUlanKey.decryptEnvelope(new String(data), certType, pin,
                            new UlanCallback<byte[]>() {

                                @Override
                                public void onError(CodeException ce) {
                                    showException(ce);
                                }

                                @Override
                                public void onResult(byte[] result) {
                                    String dec = new String(result);

                                    // Unlike the sign path, decryption success does not call
                                    // finishSignature. The user closes the activity with Done.
                                    updateStep4(dec);
                                }
                            });
                } else {
                    boolean isHash = (signAction == ACTION_SIGN_EXTERN_HASH);
                    // Start time in milliseconds. The difference with endTime is logged, for
                    // example 1700000001200 − 1700000000000 = 1200 ms. It is not added to the
                    // reply.
                    final Long startTime = new Date().getTime();
                    Log.e("SignTime Start----->", "" + startTime);
                    SignParams signParams = new SignParams(certType, signHash, pin,
                            data, signFormat, isHash);
                    mUlanKey.sign(signParams, new UlanCallback<String>() {

                        @Override
                        public void onResult(String result) {
                            final Long endTime = new Date().getTime();
                            Log.e("SignTime End----->", "" + endTime);
                            Log.e("SignTime Spended----->",
                                    "" + (endTime - startTime));
                            updateStep4(result);
                            finishSignature();
                        }

                        @Override
                        public void onError(final CodeException ce) {
                            // showException already records the failure and closes the activity.
                            // The toast uses the application context so it can still appear after
                            // the activity has finished.
                            showException(ce);
                            SigActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(SigActivity.this.getApplicationContext(),
                                            ce.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSignature();
            }
        });

        cancelOrDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSignature();
            }
        });

        // A touch outside the window cannot dismiss the activity, so the key is released only
        // through finishSignature.
        setFinishOnTouchOutside(false);

        initialize();

        // The version screen needs no key, so onCreate returns before connect. The cancel buttons
        // then find mUlanKey null.
        if (signAction == ACTION_SHOW_VERSION) {
            step1TextView.setTextColor(Color.WHITE);
            step1TextView.setVisibility(View.VISIBLE);
            String version = UlanKey.getVersion();
            step1TextView.setText("版本号为:" + version);
            return;
        }
        updateStep1();

        mUlanKey = UlanKey.getInstance(this);
        // keyid is whatever came from the Intent, possibly null. All further work starts in
        // handleCommand once this callback delivers the connection properties.
        mUlanKey.connect(keyid, connectType, new UlanCallback<ConnectionProps>() {
            @Override
            public void onError(CodeException ce) {
                showException(ce);
            }

            @Override
            public void onResult(ConnectionProps result) {
                handleCommand(result);
            }
        });
        mUlanKey.setDisconnectListener(new DisconnectListener() {
            @Override
            public void onDisconnected() {
                Log.i("SigActivity", "onDisconnected");
            }
        });
    }

    /**
     * Always reports RESULT_OK, even for errors. The caller must read SIGNATURE_SUCCESS and
     * SIGNATURE_ERRORCODE to tell the cases apart. A later call replaces the stored Intent.
     */
    public void setResultToCaller(int errorCode, String result, byte[] image) {
        Intent returnIntent = buildResultIntent(errorCode, result, image);
        setResult(RESULT_OK, returnIntent);
    }

    /**
     * Shows both PIN fields and the confirm/cancel pair. The visible new-PIN field is the signal
     * the confirm handler checks.
     */
    public void updateChangePinStep() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "updateChangePinStep");
                stepConnectedTextView.setTextColor(Color.GRAY);
                step2TextView.setText("请修改密码");
                step2TextView.setTextColor(Color.WHITE);
                step2TextView.setVisibility(View.VISIBLE);
                pinEditText.setVisibility(View.VISIBLE);
                newpinEditText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelOrDoneButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The UI work is posted to the main thread, but the result Intent is recorded immediately on
     * the calling thread.
     */
    public void updateChangeStep4(final String result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stepConnectedTextView.setTextColor(Color.GRAY);
                step2TextView.setTextColor(Color.GRAY);
                step3TextView.setTextColor(Color.GRAY);

                pinEditText.setVisibility(View.INVISIBLE);
                newpinEditText.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                step4TextView.setText(result);
                step4TextView.setVisibility(View.VISIBLE);
                step4TextView.setTextColor(Color.WHITE);
                cancelOrDoneButton.setVisibility(View.VISIBLE);
                cancelOrDoneButton.setText(R.string.done);

            }
        });
        setResultToCaller(CodeException.CFCA_OK, result, null);
    }

    /**
     * Clears any PIN left in the field. Every type other than BLE, including EMBEDDED_DEVICE, is
     * described as USB OTG here.
     */
    public void updateConnectedStep(final ConnectType connectType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "updateConnectedStep");
                pinEditText.getText().clear();
                step1TextView.setTextColor(Color.GRAY);
                stepConnectedTextView.setTextColor(Color.WHITE);
                String connectedInfo = "已通过"
                        + (connectType == ConnectType.BLE ? "蓝牙" : "USB OTG") + "连接到蓝牙盾"
                        + "，正在进行安全认证";
                stepConnectedTextView.setText(connectedInfo);
                stepConnectedTextView.setVisibility(View.VISIBLE);
                Log.i(TAG, "update updateConnectedStep end");
            }
        });
    }

    /**
     * Every error path ends here. Inside the UI runnable it stores a failed result and then
     * disconnects and finishes, so an error always ends the activity.
     */
    public void updateErrorMessage(final int errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                step3TextView.setTextColor(Color.GRAY);
                resultTextView.setText(errorMsg);
                resultTextView.setTextColor(Color.RED);
                resultTextView.setVisibility(View.VISIBLE);
                pinEditText.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                cancelOrDoneButton.setVisibility(View.VISIBLE);
                cancelOrDoneButton.setText(R.string.done);
                setResultToCaller(errorCode, errorMsg, null);
                finishSignature();
            }
        });
    }

    /**
     * Hides every button, including cancel, so the user cannot leave while the key operation is
     * running. The screen moves on only through a later step or an error update.
     */
    public void updateFetchStep(final int textId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stepConnectedTextView.setTextColor(Color.GRAY);
                step3TextView.setText(textId);
                step3TextView.setVisibility(View.VISIBLE);
                pinEditText.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                cancelOrDoneButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returns the screen to the PIN prompt with an empty field and shows the message as a long
     * toast.
     */
    public void updatePinErrorMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pinEditText.getText().clear();
                stepConnectedTextView.setTextColor(Color.GRAY);
                step2TextView.setTextColor(Color.WHITE);
                step2TextView.setVisibility(View.VISIBLE);
                step3TextView.setVisibility(View.INVISIBLE);
                pinEditText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelOrDoneButton.setVisibility(View.INVISIBLE);
                Toast.makeText(SigActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Used for non-XML payloads and after a PIN change is submitted. Unlike updateStep3, it shows
     * the generic processing text and keeps the cancel/done button visible.
     */
    public void updateRawStep3() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stepConnectedTextView.setTextColor(Color.GRAY);
                step2TextView.setTextColor(Color.GRAY);
                step3TextView.setTextColor(Color.WHITE);
                step3TextView.setVisibility(View.VISIBLE);
                step3TextView.setText(R.string.processing);
                pinEditText.setVisibility(View.INVISIBLE);
                newpinEditText.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                cancelOrDoneButton.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * The summary text is built on the calling thread before posting. getDateFrom and getDateTo
     * must be non-null, or toString throws.
     */
    public void updateSealStep4(SealImage image) {

        final String info = "User: " + image.getUser() + "\nOrganization: "
                + image.getOrganization() + "\nSubject" + image.getSubject() + "\n"
                + image.getDescription() + "\nDateFrom: "
                + image.getDateFrom().toString() + "\nDateTo: "
                + image.getDateTo().toString() + "\n";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                step3TextView.setTextColor(Color.GRAY);
                pinEditText.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                step4TextView.setVisibility(View.VISIBLE);
                step4TextView.setTextColor(Color.WHITE);
                resultTextView.setVisibility(View.VISIBLE);
                cancelOrDoneButton.setVisibility(View.VISIBLE);
                resultTextView.setText(info);
                cancelOrDoneButton.setText(R.string.done);
            }
        });
        // The seal image bytes are attached to the reply, and buildResultIntent keeps them because
        // the code is OK.
        setResultToCaller(CodeException.CFCA_OK, info, image.getImageData());
    }

    /**
     * BLE and EMBEDDED_DEVICE share the same prompt, OTG has its own, and any other type gets the
     * generic text.
     */
    public void updateStep1() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectType == ConnectType.BLE
                        || connectType == ConnectType.EMBEDDED_DEVICE) {
                    step1TextView.setText(R.string.step1_ble);
                } else if (connectType == ConnectType.OTG) {
                    step1TextView.setText(R.string.step1_otg);
                } else {
                    step1TextView.setText(R.string.step1);
                }
                step1TextView.setTextColor(Color.WHITE);
                step1TextView.setVisibility(View.VISIBLE);
                cancelOrDoneButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The PIN prompt for actions that need user input. The field is cleared so a previous entry is
     * never reused.
     */
    public void updateStep2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "updateStep2");
                pinEditText.getText().clear();
                stepConnectedTextView.setTextColor(Color.GRAY);
                step2TextView.setText(R.string.step2);
                step2TextView.setTextColor(Color.WHITE);
                step2TextView.setVisibility(View.VISIBLE);
                pinEditText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelOrDoneButton.setVisibility(View.INVISIBLE);
                Log.i(TAG, "update step2 end");
            }
        });
    }

    /**
     * Used for XML transaction payloads. All buttons are hidden until the sign or decrypt callback
     * moves to step 4 or to an error.
     */
    public void updateStep3() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stepConnectedTextView.setTextColor(Color.GRAY);
                step2TextView.setTextColor(Color.GRAY);
                step3TextView.setTextColor(Color.WHITE);
                step3TextView.setVisibility(View.VISIBLE);
                step3TextView.setText(R.string.step3);
                pinEditText.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                cancelOrDoneButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shared success display for signature, envelope, decryption and certificate results. The OK
     * result is stored right away, before the posted UI update runs.
     */
    public void updateStep4(final String result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stepConnectedTextView.setTextColor(Color.GRAY);
                step2TextView.setTextColor(Color.GRAY);
                step3TextView.setTextColor(Color.GRAY);
                pinEditText.setVisibility(View.INVISIBLE);
                newpinEditText.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                step4TextView.setVisibility(View.VISIBLE);
                step4TextView.setTextColor(Color.WHITE);
                resultTextView.setVisibility(View.VISIBLE);
                cancelOrDoneButton.setVisibility(View.VISIBLE);
                resultTextView.setText(result);
                cancelOrDoneButton.setText(R.string.done);
            }
        });
        setResultToCaller(CodeException.CFCA_OK, result, null);
    }
}
