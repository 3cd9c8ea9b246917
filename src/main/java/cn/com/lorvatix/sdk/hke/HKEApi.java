/*
 * Entry point of the SDK, kept as a static single instance. initialize checks its arguments,
 * builds the instance once and starts its request queue; getInstance fails until that has
 * happened. Each public operation wraps the caller's Callback in a success and an error listener,
 * builds a request object and adds it to the queue under a string tag. The cancel methods cancel
 * by those same tags, so a tag string and its cancel method must change together.
 */
package cn.com.lorvatix.sdk.hke;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.DeviceInfo;
import cn.com.lorvatix.sdk.hke.util.DeviceUtils;
import cn.com.lorvatix.sdk.hke.util.FileUtil;
import cn.com.lorvatix.sdk.hke.util.Preconditions;
import cn.com.lorvatix.sdk.hke.util.PublicApi;
import cn.com.lorvatix.sdk.hke.util.log.LogConfig;

import java.io.File;
import java.io.IOException;

/**
 * 移动密钥引擎主类<br>
 *
 * <p> 使用前必须调用{@link #initialize(Context, String, String, HKEServiceType)}进行初始化，
 * 初始化后，采用{@link #getInstance()} 获取HKEApi实例。
 */
@PublicApi
public class HKEApi {
    public static final Class<?> apiClass = HKEApi.class;
    public static HKEApi instance;
    public static final Object instanceLock = new Object();


    /**
     * Built from the DeviceUtils in the next field, so the constructor creates that first.
     */
    public final DeviceInfo dataStore;

    public final DeviceUtils deviceInfo;

    /**
     * 证书管理类
     */
    public final CertificatesManager certificatesManager;


    public final FingerprintAliasProvider nativeConnection;

    /**
     * 任务调度器
     */
    public final RequestQueue requestDispatcher;

    /**
     * The order of steps is fixed by dependencies. DeviceInfo needs DeviceUtils.
     * CertificatesManager needs both and runs native initialization. The single
     * NativeApiConnection wraps the certificate manager and serves both as the queue's connection
     * and as the FingerprintAliasProvider field.
     */
    public HKEApi(Context context, String organizationID, String appId, HKEServiceType serviceType) {
        deviceInfo = new DeviceUtils(context);
        dataStore = new DeviceInfo(context, deviceInfo);
        certificatesManager = new CertificatesManager(context, organizationID, appId, serviceType, dataStore, deviceInfo);
        NativeApiConnection apiConnection = new NativeApiConnection(certificatesManager);
        requestDispatcher = new RequestQueue(apiConnection);
        nativeConnection = apiConnection;
    }

    /**
     * 读出本地日志文件的内容
     */
    @PublicApi
    public static String getHKELog(Context context) throws IOException {
        // The log is a fixed file name under the app's internal files directory; the whole file is
        // read into memory and decoded with the platform default charset.
        String filePath = context.getFilesDir() + File.separator + "hke_mlog.dat";
        File logFile = new File(filePath);
        return new String(FileUtil.readBytes(logFile));
    }

    /**
     * 获取 HKEApi单例.
     */
    @PublicApi
    public static HKEApi getInstance() {
        // Any instance method reached through here assumes initialize has already run; without it
        // this check fails with the given message.
        Preconditions.checkState(instance != null, "Should call initialize before getInstance");
        return instance;
    }

    /**
     * 获取移动密钥引擎SDK版本
     */
    @PublicApi
    public static String getVersion() {
        // A constant string that is not read from any build setting.
        return "5.5.0.2";
    }

    /**
     * 初始化，后续所有调用均需先调用此方法
     */
    @PublicApi
    public static void initialize(Context context, String organizationID, String appID, HKEServiceType serviceType) {
        // Runs on every call, including calls made after the instance exists, so each call resets
        // the log level to ERROR.
        LogConfig.setLogLevel(Log.ERROR);

        // Arguments are checked before the instance check, so invalid arguments are rejected even
        // when an instance already exists.
        Preconditions.checkNotNull(context, "Parameter context must not be empty");

        Preconditions.checkArgument(TextUtils.isEmpty(organizationID) == false, "Parameter orgID must not be empty");

        Preconditions.checkArgument(TextUtils.isEmpty(appID) == false, "Parameter appID must not be empty");
        // Only the first successful call builds the instance; later calls with other IDs or
        // another service type change nothing. The application context is stored so that the
        // long-lived instance does not keep the caller's context.
        if (instance == null) {
            instance = new HKEApi(context.getApplicationContext(), organizationID, appID, serviceType);
            // The queue is started once, right after construction, so every later add goes to a
            // running dispatcher.
            instance.requestDispatcher.startDispatcher();
        }
    }

    /**
     * 初始化，后续所有调用均需先调用此方法
     */
    @Deprecated
    @PublicApi
    public static void initialize(Context context, String organizationID, String appID) {
        // The deprecated overload always uses the PRODUCT service type.
        initialize(context, organizationID, appID, HKEServiceType.PRODUCT);
    }

    public DeviceInfo getDataStore() {
        return dataStore;
    }

    /**
     * 设备认证.
     *
     * @param callback 回调对象
     */
    @PublicApi
    public void authenticateWithServerSignature(String serverSignature, final Callback<AuthenticateInfo> callback) {
        // The request uses the key store from DeviceUtils. Both listeners skip a null callback, so
        // with null the request still runs but its outcome is dropped.
        AuthenticateRequest request = new AuthenticateRequest(serverSignature, deviceInfo.getKeyStore(), new ExecutionListener.SuccessListener<AuthenticateInfo>() {
            @Override
            public void onResponse(AuthenticateInfo response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        }, new ExecutionListener.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
        // The tag is set on the object that add returns; cancelAuthenticate cancels by the same
        // "DEVICE_AUTHENTICATE" string.
        requestDispatcher.add(request).setTag("DEVICE_AUTHENTICATE");
    }

    public RequestQueue getDispatcher() {
        return requestDispatcher;
    }

    public DeviceUtils getDeviceInfo() {
        return deviceInfo;
    }


    /**
     * 取消全部请求.
     */
    @PublicApi
    public void cancelAll() {
        // Cancels every queued request regardless of tag, including sign and download requests.
        requestDispatcher.cancelAll();
    }

    /**
     * 取消设备认证请求。
     */
    @PublicApi
    public void cancelAuthenticate() {
        // Matches the tag given in authenticateWithServerSignature.
        requestDispatcher.cancelByTag("DEVICE_AUTHENTICATE");
    }

    /**
     * 取消证书下载请求。
     */
    @PublicApi
    public void cancelDownloadCertificate() {
        // Matches the tag given in downloadCertificate.
        requestDispatcher.cancelByTag("DOWNLOAD_CERTIFICATE");
    }

    /**
     * 取消获取随机因子请求。
     */
    @PublicApi
    public void cancelRequestHKEServerRandom() {
        // All four requestHKEServerRandom variants use "SR_REQUEST", so this cancels whichever of
        // them are pending.
        requestDispatcher.cancelByTag("SR_REQUEST");
    }

    /**
     * 撤销签名请求。
     */
    @PublicApi
    public void cancelSign() {
        // Matches the tag given in signMessageWithBusinessMessage.
        requestDispatcher.cancelByTag("SIGN");
    }

    public FingerprintAliasProvider getNativeConnection() {
        return nativeConnection;
    }

    /**
     * 证书下载.
     *
     * @param callback 回调对象
     */
    @PublicApi
    public void downloadCertificate(final Callback<CFCACertificate> callback) {
        // No arguments besides the listeners; what gets downloaded is decided inside
        // DownloadCertificateRequest and the queue's connection.
        DownloadCertificateRequest request = new DownloadCertificateRequest(new ExecutionListener.SuccessListener<CFCACertificate>() {
            @Override
            public void onResponse(CFCACertificate response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        }, new ExecutionListener.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
        requestDispatcher.add(request).setTag("DOWNLOAD_CERTIFICATE");
    }

    /**
     * 设备是否支持安全单元。
     *
     * @return true：设备支持安全单元；false：设备不支持安全单元
     */
    @PublicApi
    public boolean isSupportSE() {
        // Delegates to DeviceUtils; the result is not cached here.
        return deviceInfo.isSupportSE();
    }


    /**
     * 从服务器获取随机因子
     *
     * @param callback          回调对象
     */
    @Deprecated
    @PublicApi
    public void requestHKEServerRandom(String name, String certificateType, String identityNumber, String phone, String deviceId, final Callback<String> callback) {

        ExecutionListener.SuccessListener<String> responseListener = new ExecutionListener.SuccessListener<String>() {

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        };

        ExecutionListener.ErrorListener errorListener = new ExecutionListener.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        };

        // A null certificateType is sent as "0"; an empty string is sent as given.
        if (certificateType == null) {
            certificateType = "0";
        }

        // Two empty strings take the positions where the encrypted-data variant passes
        // encryptedKey and subscriberIdentity.
        final ServerRandomRequest request = new ServerRandomRequest(name, certificateType, identityNumber, phone, deviceId, "", "", responseListener, errorListener);
        requestDispatcher.add(request).setTag("SR_REQUEST");

    }

    /**
     * 从服务器获取随机因子
     *
     * @param callback           回调对象
     */
    @PublicApi
    public void requestHKEServerRandom(String name, String certificateType, String identityNumber, String phone, String deviceId, String enterpriseInfoJson, final Callback<String> callback) {

        ExecutionListener.SuccessListener<String> responseListener = new ExecutionListener.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        };
        ExecutionListener.ErrorListener errorListener = new ExecutionListener.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        };
        // Same null-to-"0" rule as the deprecated overload; an empty string passes through
        // unchanged.
        if (certificateType == null) {
            certificateType = "0";
        }

        // As in the deprecated form, the two empty strings take the encryptedKey and
        // subscriberIdentity positions, here after enterpriseInfoJson.
        final EnterpriseServerRandomRequest request = new EnterpriseServerRandomRequest(name, certificateType, identityNumber, phone, deviceId, enterpriseInfoJson, "", "", responseListener, errorListener);
        requestDispatcher.add(request).setTag("SR_REQUEST");
    }

    /**
     * 基于有效身份接口获取随机因子
     *
     * @param callback          回调对象
     */
    @Deprecated
    @PublicApi
    public void requestHKEServerRandomWithEncryptedData(String name, String certificateType, String identityNumber, String phone, String deviceId, String encryptedKey, String subscriberIdentity, final Callback<String> callback) {

        // Same null-to-"0" default for certificateType as requestHKEServerRandom.
        final ValidatedServerRandomRequest request = new ValidatedServerRandomRequest(
                name, certificateType == null ? "0" : certificateType, identityNumber, phone, deviceId, encryptedKey, subscriberIdentity,
                new ExecutionListener.SuccessListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }
                }, new ExecutionListener.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
        requestDispatcher.add(request).setTag("SR_REQUEST");
    }


    /**
     * 基于有效身份接口获取随机因子
     *
     * @param callback           回调对象
     */
    @PublicApi
    public void requestHKEServerRandomWithEncryptedData(String name, String certificateType, String identityNumber, String phone, String deviceId, String enterpriseInfoJson, String encryptedKey, String subscriberIdentity, final Callback<String> callback) {

        // Unlike the plain enterprise variant, the caller's encryptedKey and subscriberIdentity
        // are passed through instead of empty strings.
        final ValidatedEnterpriseServerRandomRequest request = new ValidatedEnterpriseServerRandomRequest(
                name, certificateType == null ? "0" : certificateType, identityNumber, phone, deviceId, enterpriseInfoJson, encryptedKey, subscriberIdentity,
                new ExecutionListener.SuccessListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }
                }, new ExecutionListener.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
        requestDispatcher.add(request).setTag("SR_REQUEST");
    }
    /**
     * 获取签名结果.
     *
     * @param callback    回调对象
     */
    @PublicApi
    public void signMessageWithBusinessMessage(String businessText, String businessTextSignature, final Callback<String> callback) {
        // Only the business text and its signature come from the caller. The two arguments after
        // them are always null from this entry point.
        final SignMessageRequest request = new SignMessageRequest(

                businessText,
                businessTextSignature,
                null,
                null,
                // Response Listener
                new ExecutionListener.SuccessListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }
                },

                // Error Listener
                new ExecutionListener.ErrorListener() {
                    @Override
                    public void onErrorResponse(HKEException error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                }
        );
        requestDispatcher.add(request).setTag("SIGN");
    }

}
