/*
 * Declares no methods of its own; each nested interface only gives a Response listener another
 * name.
 */
package cn.com.lorvatix.sdk.hke;

/**
 * The listener names HKEApi uses for its requests; they are the Response listeners.
 */
public interface ExecutionListener {

    interface SuccessListener<T> extends Response.SuccessListener<T> {
    }

    interface ErrorListener extends Response.ErrorListener {
    }
}
