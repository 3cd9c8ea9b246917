/*
 * Public facade for password and fingerprint HKE operations, built over an initialized HKEApi. It
 * reuses that object's request queue, device key store and native connection. Password, signing
 * and fingerprint calls each wrap a Request subclass whose listeners forward to the caller's
 * Callback, with Integer results reduced to null, and enqueue it under a fixed tag. Server-random,
 * certificate download and authentication calls, and several cancels, delegate to HKEApi.
 * initialize must run before getInstance, and fingerprint activation and signing need a Signature
 * from generateFingerprintSignatureObject.
 */
package cn.com.lorvatix.sdk.hke;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.util.DeviceInfo;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;
import cn.com.lorvatix.sdk.hke.util.FingerprintUtils;
import cn.com.lorvatix.sdk.hke.util.Preconditions;
import cn.com.lorvatix.sdk.hke.util.PublicApi;
import cn.com.lorvatix.sdk.hke.util.log.LogConfig;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;

@PublicApi
public class HKEWithPasswordApi {

    /**
     * These values are written into AuthenticateInfo by AuthenticateRequest.applyFingerprintState.
     * NEED_UPDATE and READY both come from server state 2 and differ only in whether a local
     * public key exists.
     */
    @PublicApi
    public static final int HKESERVER_BIOMETRY_STATE_DISABLE = 0;
    @PublicApi
    public static final int HKESERVER_BIOMETRY_STATE_NOT_SET = 1;
    @PublicApi
    public static final int HKESERVER_BIOMETRY_STATE_NEED_UPDATE = 2;
    @PublicApi
    public static final int HKESERVER_BIOMETRY_STATE_READY = 3;
    @PublicApi
    public static final int HKESERVER_BIOMETRY_STATE_NOT_AVAILABLE = 4;
    /**
     * Values returned by getBiometryState. They form a separate scale from the HKESERVER_
     * constants, so 0 here means ready while 0 there means disabled.
     */
    @PublicApi
    public static final int HKE_BIOMETRY_STATE_READY = 0;
    @PublicApi
    public static final int HKE_BIOMETRY_STATE_SYSTEM_VERION_LOW = 1;
    @PublicApi
    public static final int HKE_BIOMETRY_STATE_NOT_AVAILABLE = 2;
    @PublicApi
    public static final int HKE_BIOMETRY_STATE_NOT_ENROLLED = 3;

    /**
     * Provides the key store passed into fingerprint requests and the key pair generator used when
     * a fingerprint key is reset.
     */
    public final DeviceInfo keyStoreManager;

    /**
     * Set from api.getNativeConnection(), so getAlias reaches the native alias lookup.
     */
    public final FingerprintAliasProvider aliasProvider;
    /**
     * Taken from HKEApi.getDispatcher(), so requests added here go to HKEApi's queue and are
     * cancelled there by tag.
     */
    public final RequestQueue requestQueue;
    public final HKEApi api;

    public HKEWithPasswordApi(HKEApi api) {
        this.api = api;
        this.requestQueue = api.getDispatcher();
        this.keyStoreManager = api.getDeviceInfo();
        this.aliasProvider = api.getNativeConnection();
    }

    /**
     * Process-wide instance, created by the first initialize call. Later calls still run
     * HKEApi.initialize but leave this field unchanged.
     */
    public static HKEWithPasswordApi instance;

    /**
     * 获取手机支持生物识别的具体状态
     *
     * @param context 当前应用Context实例对象
     * @return 生物识别支持情况 {@link #HKE_BIOMETRY_STATE_READY}
     * -{@link #HKE_BIOMETRY_STATE_SYSTEM_VERION_LOW}
     * -{@link #HKE_BIOMETRY_STATE_NOT_AVAILABLE}
     * -{@link #HKE_BIOMETRY_STATE_NOT_ENROLLED}
     */
    @PublicApi
    @SuppressLint("MissingPermission")
    public static int getBiometryState(Context context) {
        // Passes the application context, not the caller's context, to FingerprintUtils.
        return FingerprintUtils.getBiometryState(context.getApplicationContext());
    }

    /**
     * 获取HKE中Log文件中的数据
     *
     * @param context 当前应用Context实例
     * @return HKE日志内容
     * @throws IOException 文件操作过程中的异常
     */
    @PublicApi
    public static String getHKELog(Context context) throws IOException {
        return HKEApi.getHKELog(context);
    }

    /**
     * 获取HKEWithPassWordAPi实例
     *
     * @return HKEWithPasswordApi实例
     */
    @PublicApi
    public static HKEWithPasswordApi getInstance() {
        // Fails with a state error until one of the initialize overloads has run.
        Preconditions.checkState(instance != null,
                "Should call initialize before getInstance");
        return instance;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    @PublicApi
    public static String getVersion() {
        return HKEApi.getVersion();
    }

    /**
     * 初始化SDK
     *
     * @param context  当前应用Context实例
     * @param clientId 用于身份识别的参数
     * @param clientKey 用于签名的参数
     */
    @Deprecated
    @PublicApi
    @SuppressWarnings("MissingPermission")
    public static void initialize(Context context,
                                  String clientId,
                                  String clientKey) {
        // HKEApi is initialized on every call, while the wrapper is only created when none exists
        // yet.
        HKEApi.initialize(context, clientId, clientKey);
        if (instance == null){
            instance = new HKEWithPasswordApi(HKEApi.getInstance());
        }
    }

    /**
     * @param context     当前应用的Context实例
     * @param clientId    用于身份识别的参数
     * @param clientKey   用于签名的参数
     * @param serviceType HKE服务的类型
     */
    @SuppressWarnings("MissingPermission")
    @PublicApi
    public static void initialize(Context context,
                                  String clientId,
                                  String clientKey,
                                  HKEServiceType serviceType) {
        // Same as the older overload, but the service type is forwarded to HKEApi as well.
        HKEApi.initialize(context, clientId, clientKey, serviceType);
        if (instance == null){
            instance = new HKEWithPasswordApi(HKEApi.getInstance());
        }
    }

    /**
     * 激活手机的指纹识别
     * <p>
     * 成功时回调结果为null，失败时通过 Callback 的 onError 返回异常
     *
     * @param resultCallback 结果回调
     */
    @PublicApi
    public void activateFingerprint(Signature signature, Callback<Void> resultCallback) {
        // The key store is fetched at call time. A null signature is rejected later by the
        // request's checkArguments, not here.
        ActivateFingerprintRequest request = new ActivateFingerprintRequest(signature,
                keyStoreManager.getKeyStore(),
                new Response.SuccessListener<Integer>() {
                    @Override
                    public void onResponse(Integer result) {
                        if (resultCallback != null) {
                            // The request's Integer result of 0 is dropped, and the caller
                            // receives null on success.
                            resultCallback.onResult(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException error) {
                if (resultCallback != null) {
                    resultCallback.onError(error);
                }
            }
        });
        // cancelActivateFingerprint finds this request by this tag.
        requestQueue.add(request).setTag("ACTIVATE_FINGERPRINT");

    }

    /**
     * 请求HKE服务端的HKERandom
     * <p>
     * 如需使用{@link #authenticateWithServerSignature}必须在客户端获取HKEServer生成的Random
     *
     * @param name            姓名
     * @param certificateType 证件类型
     * @param identityNumber  证件号码
     * @param phone           手机号
     * @param deviceId        设备ID
     * @param resultCallback 结果回调
     */
    @PublicApi
    public void requestHKEServerRandom(String name, String certificateType, String identityNumber, String phone,
                                       String deviceId,
                                       final Callback<String> resultCallback) {
        // Pure delegation; no arguments are checked at this level.
        api.requestHKEServerRandom(name, certificateType, identityNumber, phone,
                deviceId,
                resultCallback);
    }

    /**
     * 请求HKE服务端的HKERandom
     * 需要额外提供企业信息
     * <p>
     * 如需使用{@link #authenticateWithServerSignature}必须在客户端获取HKEServer生成的Random
     *
     * @param name               姓名
     * @param certificateType    证件类型
     * @param identityNumber     证件号码
     * @param phone              手机号
     * @param deviceId           设备ID
     * @param enterpriseInfoJson 企业信息JSON
     * @param resultCallback 结果回调
     */
    @PublicApi
    public void requestHKEServerRandom(String name,
                                       String certificateType,
                                       String identityNumber,
                                       String phone,
                                       String deviceId,
                                       String enterpriseInfoJson,
                                       final Callback<String> resultCallback) {
        // The same as the shorter overload, with enterpriseInfoJson also passed to HKEApi.
        api.requestHKEServerRandom(name, certificateType, identityNumber, phone, deviceId, enterpriseInfoJson, resultCallback);
    }

    /**
     * 接口功能说明：
     * 获取加密后的证件信息后，请求HKE签发Random
     *
     * @param name                     姓名
     * @param certificateType          证件类型
     * @param identityNumber           证件号码
     * @param phone                    手机号
     * @param deviceId                 设备ID
     * @param encryptedKey             加密密钥
     * @param subscriberIdentity       用户标识
     * @param resultCallback           结果回调
     */
    @PublicApi
    public void requestHKEServerRandomWithEncryptedData(String name,
                                                        String certificateType,
                                                        String identityNumber,
                                                        String phone,
                                                        String deviceId,
                                                        String encryptedKey,
                                                        String subscriberIdentity,
                                                        final Callback<String> resultCallback) {
        // Pure delegation of the encrypted-data variant; the overload below adds
        // enterpriseInfoJson.
        api.requestHKEServerRandomWithEncryptedData(name,
                certificateType,
                identityNumber,
                phone,
                deviceId,
                encryptedKey,
                subscriberIdentity,
                resultCallback);
    }

    /**
     * 接口功能说明：
     * 获取加密后的证件信息后，请求HKE签发Random
     *
     * @param name                     姓名
     * @param certificateType          证件类型
     * @param identityNumber           证件号码
     * @param phone                    手机号
     * @param deviceId                 设备ID
     * @param enterpriseInfoJson       企业信息JSON
     * @param encryptedKey             加密密钥
     * @param subscriberIdentity       用户标识
     * @param resultCallback           结果回调
     */

    @PublicApi
    public void requestHKEServerRandomWithEncryptedData(String name,
                                                        String certificateType,
                                                        String identityNumber,
                                                        String phone,
                                                        String deviceId,
                                                        String enterpriseInfoJson,
                                                        String encryptedKey,
                                                        String subscriberIdentity,
                                                        final Callback<String> resultCallback) {
        // The argument order changes here: enterpriseInfoJson comes before encryptedKey and
        // subscriberIdentity.
        api.requestHKEServerRandomWithEncryptedData(name, certificateType, identityNumber,
                phone, deviceId, enterpriseInfoJson, encryptedKey, subscriberIdentity, resultCallback);
    }

    /**
     * 下载证书
     *
     * @param resultCallback 结果回调
     */
    @PublicApi
    public void downloadCertificate(Callback<CFCACertificate> resultCallback) {
        // Delegated to HKEApi, and cancelDownloadCertificate also goes through HKEApi.
        api.downloadCertificate(resultCallback);
    }

    /**
     * 设置HKE密码
     *
     * @param password       密码
     * @param random         密码随机因子
     * @param resultCallback 结果回调
     */
    @PublicApi
    public void setPassword(String password, String random, final Callback<Void> resultCallback) {
        // The SET_PASSWORD tag below is the one cancelSetPassword matches.
        SetPasswordRequest request = new SetPasswordRequest(
                password, random, new Response.SuccessListener<Integer>() {
            @Override
            public void onResponse(Integer result) {
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException error) {
                if (resultCallback != null) {
                    resultCallback.onError(error);
                }
            }
        });
        requestQueue.add(request).setTag("SET_PASSWORD");
    }


    /**
     * 使用HKEServer端返回的随机数进行认证
     *
     * @param hkeRandom HKEServer端返回的随机数
     * @param resultCallback 请求结果回调函数
     */
    @PublicApi
    public void authenticateWithServerSignature(String hkeRandom, final Callback<AuthenticateInfo> resultCallback) {
        // Delegated to HKEApi, and cancelAuthenticate also goes through HKEApi.
        api.authenticateWithServerSignature(hkeRandom, resultCallback);

    }

    /**
     * 验证密码
     * <p>
     * 成功时回调结果为null，失败时通过 Callback 的 onError 返回异常
     *
     * @param password       密码
     * @param random         密码随机因子
     * @param resultCallback 结果回调
     */
    @PublicApi
    public void verifyPassword(String password, String random, final Callback<Void> resultCallback) {
        // The VERIFY_PASSWORD tag below is the one cancelVerifyPassword matches.
        VerifyPasswordRequest request = new VerifyPasswordRequest(password, random,
                new Response.SuccessListener<Integer>() {
                    @Override
                    public void onResponse(Integer result) {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException error) {
                if (resultCallback != null) {
                    resultCallback.onError(error);
                }
            }
        });
        requestQueue.add(request).setTag("VERIFY_PASSWORD");
    }

    /**
     * 对业务原文或业务原文Hash值进行用户私钥签名
     *
     * @param businessText   业务原文或者业务原文Hash值
     * @param businessTextSignature 业务原文的签名
     * @param encryptedPin   加密后的PIN码
     * @param encryptedRand  PIN码随机因子
     * @param resultCallback 结果回调 返回签名数据
     */
    @PublicApi
    @SuppressWarnings("unused")
    public void signMessageWithBusinessMessage(String businessText,
                                               String businessTextSignature,
                                               String encryptedPin,
                                               String encryptedRand,
                                               final Callback<String> resultCallback) {
        // The String result from the request is passed to the callback unchanged. cancelSign
        // delegates to HKEApi rather than cancelling by this tag here.
        SignMessageRequest request = new SignMessageRequest(businessText,
                businessTextSignature,
                encryptedPin,
                encryptedRand,
                new Response.SuccessListener<String>() {
                    @Override
                    public void onResponse(String jniResult) {
                        if (resultCallback != null) {
                            resultCallback.onResult(jniResult);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(HKEException error) {
                        if (resultCallback != null) {
                            resultCallback.onError(error);
                        }
                    }
                });
        requestQueue.add(request).setTag("SIGN");
    }

    /**
     * 使用指纹进行用户私钥签名
     *
     * @param businessText          业务原文或者业务原文Hash值
     * @param encryptBusinessText   业务原文或者业务原文Hash值base64值
     * @param resultCallback        结果回调 返回签名数据
     */
    @PublicApi
    public void signBusinessMessageByFingerprint(String businessText,
                                                 String encryptBusinessText,
                                                 Signature signature,
                                                 final Callback<String> resultCallback) {
        // The signature should come from generateFingerprintSignatureObject, which binds it to the
        // same alias key in this key store.
        FingerprintSignRequest request = new FingerprintSignRequest(businessText,
                encryptBusinessText,
                signature,
                keyStoreManager.getKeyStore(),
                new Response.SuccessListener<String>() {
                    @Override
                    public void onResponse(String jniResult) {
                        if (resultCallback != null) {
                            resultCallback.onResult(jniResult);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(HKEException error) {
                        if (resultCallback != null) {
                            resultCallback.onError(error);
                        }
                    }
                });
        requestQueue.add(request).setTag("SIGN_BY_FINGERPRINT");
    }

    /**
     * 解除设备的指纹绑定
     * <p>
     * 成功时回调结果为null，失败时通过 Callback 的 onError 返回异常
     *
     * @param resultCallback 结果回调
     */
    @PublicApi
    public void deactivateFingerprint(final Callback<Void> resultCallback) {
        // The request takes no arguments; the SuccessListener and ErrorListener only relay the
        // outcome.
        DeactivateFingerprintRequest request = new DeactivateFingerprintRequest(
                new Response.SuccessListener<Integer>() {
                    @Override
                    public void onResponse(Integer result) {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException error) {
                if (resultCallback != null) {
                    resultCallback.onError(error);
                }
            }
        });
        requestQueue.add(request).setTag("DEACTIVATE_FINGERPRINT");

    }

    /**
     * 修改密码
     * <p>
     * 成功时回调结果为null，失败时通过 Callback 的 onError 返回异常
     *
     * @param originalPassword           原密码
     * @param originalPasswordRandom     原密码随机因子
     * @param newPassword                新密码
     * @param newPasswordRandom          新密码随机因子
     * @param resultCallback             结果回调
     */
    @PublicApi
    public void changePassword(String originalPassword,
                               String originalPasswordRandom,
                               String newPassword,
                               String newPasswordRandom,
                               final Callback<Void> resultCallback) {
        // The CHANGE_PASSWORD tag below is the one cancelChangePassword matches.
        ChangePasswordRequest request = new ChangePasswordRequest(originalPassword,
                originalPasswordRandom,
                newPassword,
                newPasswordRandom,
                new Response.SuccessListener<Integer>() {
                    @Override
                    public void onResponse(Integer result) {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(HKEException error) {
                if (resultCallback != null) {
                    resultCallback.onError(error);
                }
            }
        });
        requestQueue.add(request).setTag("CHANGE_PASSWORD");
    }


    /**
     * 生成指纹操作所需的Signature对象
     * <p>
     * 此接口需在 激活指纹{@link #activateFingerprint(Signature, Callback)}
     * <p>
     * 或者通过指纹签名{@link #signBusinessMessageByFingerprint(String, String, Signature, Callback)}
     * <p>
     * 启动指纹前使用；系统版本低于Android 6.0或不支持SHA256withECDSA时返回null
     *
     * @param clearCertificates 为true时先重置当前用户的指纹密钥
     * @return 指纹签名对象
     * @throws HKEException 运行中出现异常
     */
    @PublicApi
    public Signature generateFingerprintSignatureObject(boolean clearCertificates) throws HKEException {
        Signature signature;
        try {
            // Below Android 6.0 (API 23) the method returns null before touching the key store, so
            // callers must handle a null Signature.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return null;
            }
            // If no provider offers SHA256withECDSA, a NoSuchAlgorithmException is thrown and
            // caught below, turning into a null result.
            signature = Signature.getInstance("SHA256withECDSA");

            String userId = aliasProvider.getAlias();

            // This uses the same code as ActivateFingerprintRequest, so a missing alias is
            // reported before any fingerprint prompt.
            if (TextUtils.isEmpty(userId)) {
                throw new HKEException(269090819,
                        ErrorMessages.format(269090819, "generateFingerprintSignatureObject", "UserId is empty"));
            }

            // When requested, the user's key is reset through the key pair generator before the
            // signature is bound to it.
            if (clearCertificates) {
                FingerprintUtils.resetKey(keyStoreManager.getKeyPairGenerator(), userId);
            }

            // The signature is bound to the key stored under userId, the same name activation and
            // fingerprint signing use.
            FingerprintUtils.initSignature(keyStoreManager.getKeyStore(), signature, userId);
            return signature;
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is logged and returned as null, like an old system version, not
            // thrown as an HKEException.
            LogConfig.error(HKEWithPasswordApi.class, "SHA256withECDSA not support");
            signature = null;
        }
        return signature;
    }

    /**
     * 判断当前机器是否支持SE
     *
     * @return true-支持SE false-不支持SE
     */
    @PublicApi
    public boolean isSupportSE() {
        // Delegated to HKEApi.
        return api.isSupportSE();
    }

    /**
     * 取消全部请求
     */
    @PublicApi
    public void cancelAll() {
        // Delegated to HKEApi, which owns the shared queue.
        api.cancelAll();
    }

    /**
     * 取消setPassword方法
     */
    @PublicApi
    public void cancelSetPassword() {
        // Cancelling only marks matching active requests. The delivery step then finishes a
        // canceled request without calling its listeners, so the callback does not fire.
        requestQueue.cancelByTag("SET_PASSWORD");
    }

    /**
     * 取消verifyPassword方法
     */
    @PublicApi
    public void cancelVerifyPassword() {
        // Matches the tag that verifyPassword sets.
        requestQueue.cancelByTag("VERIFY_PASSWORD");
    }

    /**
     * 取消authenticate方法
     */
    @PublicApi
    public void cancelAuthenticate() {
        // Delegated to HKEApi.
        api.cancelAuthenticate();
    }

    /**
     * 取消downloadCertificate方法
     */
    @PublicApi
    public void cancelDownloadCertificate() {
        // Delegated to HKEApi.
        api.cancelDownloadCertificate();
    }

    /**
     * 取消requestHKEServerRandom方法
     */
    @PublicApi
    public void cancelRequestHKEServerRandom() {
        // Delegated to HKEApi.
        api.cancelRequestHKEServerRandom();
    }

    /**
     * 取消sign方法
     */
    @PublicApi
    public void cancelSign() {
        // Delegated to HKEApi.
        api.cancelSign();
    }

    /**
     * 取消activateFingerprint操作
     */
    @PublicApi
    public void cancelActivateFingerprint() {
        // Matches the tag that activateFingerprint sets.
        requestQueue.cancelByTag("ACTIVATE_FINGERPRINT");
    }

    /**
     * 取消deactivateFingerprint操作
     */
    @PublicApi
    public void cancelDeactivateFingerprint() {
        // Matches the tag that deactivateFingerprint sets.
        requestQueue.cancelByTag("DEACTIVATE_FINGERPRINT");
    }

    /**
     * 取消changePassword操作
     */
    @PublicApi
    public void cancelChangePassword() {
        // Matches the tag that changePassword sets.
        requestQueue.cancelByTag("CHANGE_PASSWORD");
    }

    /**
     * 取消SignBusinessMessageByFingerprint操作
     */
    @PublicApi
    public void cancelSignBusinessMessageByFingerprint() {
        // Matches the tag that signBusinessMessageByFingerprint sets.
        requestQueue.cancelByTag("SIGN_BY_FINGERPRINT");
    }

}
