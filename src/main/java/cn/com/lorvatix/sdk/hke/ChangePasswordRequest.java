/*
 * Changes the HKE password by passing the old encrypted password, the new encrypted password and
 * their client randoms to the native changePassword call. checkArguments requires all four strings
 * to be non-empty. execute resolves to 0 on success and rethrows the native exception otherwise.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.Response.ErrorListener;
import cn.com.lorvatix.sdk.hke.Response.SuccessListener;
import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;

public class ChangePasswordRequest extends Request<Integer> {

    /**
     * The four values are stored exactly as given; they are already encrypted by the caller and
     * are never transformed here.
     */
    public final String originalEncryptedPassword;
    public final String originalEncryptedClientRandom;
    public final String newEncryptedPassword;
    public final String newEncryptedClientRandom;

    /**
     * @param listener      Listener to receive the response
     * @param errorListener Error listener
     */
    public ChangePasswordRequest(String originalEncryptedPassword,
                                 String originalEncryptedCilentRandom,
                                 String newEncryptedPassword,
                                 String newEncryptedCilentRandom,
                                 SuccessListener<Integer> listener,
                                 ErrorListener errorListener) {
        super(listener, errorListener);
        this.originalEncryptedPassword = originalEncryptedPassword;
        this.originalEncryptedClientRandom = originalEncryptedCilentRandom;
        this.newEncryptedPassword = newEncryptedPassword;
        this.newEncryptedClientRandom = newEncryptedCilentRandom;
    }

    @Override
    public Response<Integer> execute(NativeApiConnection connection) throws HKEException {
        // The arguments are positional: original password, original random, new password, new
        // random. Swapping a pair would send mismatched values to the native side.
        JniResult<Void> resultBox = connection.changePassword(originalEncryptedPassword,
                originalEncryptedClientRandom,
                newEncryptedPassword,
                newEncryptedClientRandom);
        if (!resultBox.isSuccess()) {
            throw resultBox.getException();
        }
        return Response.forResult(0);
    }

    @Override
    public void checkArguments() throws HKEException {
        // TextUtils.isEmpty treats null and the empty string alike, so both are rejected for every
        // one of the four values.
        ErrorMessages.checkArgument(!TextUtils.isEmpty(originalEncryptedPassword),
                "changePassword", "originalEncryptedPassword must not be empty");
        ErrorMessages.checkArgument(!TextUtils.isEmpty(originalEncryptedClientRandom),
                "changePassword", "originalEncryptedCilentRandom must not be empty");
        ErrorMessages.checkArgument(!TextUtils.isEmpty(newEncryptedPassword),
                "changePassword", "newEncryptedPassword must not be empty");
        ErrorMessages.checkArgument(!TextUtils.isEmpty(newEncryptedClientRandom),
                "changePassword", "newEncryptedCilentRandom must not be empty");
    }
}
