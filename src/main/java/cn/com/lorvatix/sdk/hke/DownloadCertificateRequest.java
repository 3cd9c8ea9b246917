/*
 * Downloads certificates through the native layer. The native result carries no value, so the
 * certificates are read back afterwards from the connection's certificates manager.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.Response.ErrorListener;
import cn.com.lorvatix.sdk.hke.Response.SuccessListener;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;

import java.util.List;

public class DownloadCertificateRequest extends Request<CFCACertificate> {

    /**
     * @param listener      Listener to receive the response
     * @param errorListener Error listener
     */
    public DownloadCertificateRequest(SuccessListener<CFCACertificate> listener, ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    public Response<CFCACertificate> execute(NativeApiConnection connection) throws HKEException {

        JniResult<Void> result = connection.downloadCertificate();
        if (!result.isSuccess()) {
            throw result.getException();
        }

        List<CFCACertificate> certificateChain = connection.getCertificatesManager().getCertificates();
        // A native success that leaves the list empty is still treated as a failure and reported
        // under code 268566537.
        if (certificateChain.size() == 0){
            String msg = ErrorMessages.format(268566537,"DownloadCertificate", "Download certificate error");
            throw new HKEException(268566537, msg);
        }
        // Returns only the last entry of the list; for example, with three certificates it returns
        // index 2.
        return Response.forResult(certificateChain.get(certificateChain.size() - 1));
    }

    /**
     * The request holds no arguments, so there is nothing to validate.
     */
    @Override
    public void checkArguments() throws HKEException {

    }
}
