package e.F.a;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for com.zhihu.matisse.MimeType (Zhihu Matisse), under the names the code uses: the
 * picture types, each with its file extensions; b() = ofImage().
 */
public enum b_2 {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp");

    public final String mimeType;
    public final String[] extensions;

    b_2(String mimeType, String... extensions) {
        this.mimeType = mimeType;
        this.extensions = extensions;
    }

    /** ofImage */
    public static Set<b_2> b() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** Whether the file's name has one of this type's extensions. */
    public boolean matches(String path) {
        String name = path.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}
