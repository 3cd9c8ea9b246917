package e.d.b.b.a;

/**
 * Stand-in for the Baidu face SDK's FaceSDKManager (named e.d.b.b.a.c_2 in the code): c()
 * (getInstance), b() (getFaceConfig) and a(config) (setFaceConfig), the config the face screens
 * (com.baidu.idl.face.platform.ui) run with.
 */
public class c_2 {
    private static final c_2 instance = new c_2();
    private a_2 config = new a_2();

    public static c_2 c() {
        return instance;
    }

    public a_2 b() {
        return config;
    }

    public void a(a_2 config) {
        this.config = config;
    }
}
