package alipay;

import android.content.Context;

import com.alipay.sdk.m.o.a;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the network between the device and Alipay's gateway (mobilegw.alipay.com), which
 * the served Alipay SDK (15.8.12) asks for its dynamic config when OpenAuthTask, PayTask or
 * AuthTask runs. No run reaches an outside host, so the gateway never answers: the SDK's HTTP
 * client (com.alipay.sdk.m.o.a) gives no response, as it does when the connection fails, and the
 * SDK goes on with its built-in config.
 */
@Implements(value = a.class, isInAndroidSdk = false)
public class ShadowAlipayGateway {

    @Implementation
    protected static a.b a(Context context, a.a request) {
        return null;
    }
}
