package keepalive;

/**
 * Stand-in for the Baidu Techain SDK's trace log, which keepalive/ calls with no message (the
 * message it builds is dropped before the call): nothing to write.
 */
public class Trace {
    public static void log() {
    }
}
