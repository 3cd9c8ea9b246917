package cn.com.lorvatix.sdk.hke;

/**
 * Implemented by NativeApiConnection; RequestQueue hands the executor to its dispatcher.
 */
public interface RequestExecutor {
  /**
   * Executes the specified {@code request}.
   * @param request the request to perform
   * @return the {@link Response} data
   * @throws HKEException if there is an error during execution
   */
  Response execute(Request<?> request) throws HKEException;
}
