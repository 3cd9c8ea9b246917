package e.p.a.b;

/**
 * Stand-in for the response callback of the app's small HTTP helper library (not served by Maven
 * Central), under the name the code uses: a(body, null) on success, a(null, error) on failure,
 * called on the main thread.
 */
public interface c_2 {
    void a(String response, Exception error);
}
