/*
 * Sets the password through the native connection from an encrypted password and an encrypted
 * client random, both required to be non-empty. A successful call yields 0, and a failed native
 * result is thrown so that the dispatcher reports it.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;

public class SetPasswordRequest extends Request<Integer> {

    public final String encryptedPassword;
    public final String encryptedClientRandom;

    public SetPasswordRequest(String encryptedPassword,
                              String encryptedClientRandom,
                              Response.SuccessListener<Integer> listener,
                              Response.ErrorListener errorListener) {
        super(listener, errorListener);
        this.encryptedPassword = encryptedPassword;
        this.encryptedClientRandom = encryptedClientRandom;
    }

    @Override
    public Response<Integer> execute(NativeApiConnection connection) throws HKEException {
        JniResult<Void> result = connection.setPassword(
                getEncryptedPassword(), getEncryptedClientRandom());
        // The native call returns no value, so success is reported as the fixed result 0.
        if (!result.isSuccess()) {
            throw result.getException();
        }
        return Response.forResult(0);
    }

    @Override
    public void checkArguments() throws HKEException {
        ErrorMessages.check(!TextUtils.isEmpty(encryptedPassword),
                "setPassword",
                "encryptedPassword must not be empty");
        ErrorMessages.check(!TextUtils.isEmpty(encryptedClientRandom),
                "setPassword",
                "encryptedClientRandom must not be empty");
    }

    /**
     * execute reads the fields through these getters, so a subclass overriding them changes what
     * is sent.
     */
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public String getEncryptedClientRandom() {
        return encryptedClientRandom;
    }
}
