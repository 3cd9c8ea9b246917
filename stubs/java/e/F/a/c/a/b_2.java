package e.F.a.c.a;

/**
 * Stand-in for com.zhihu.matisse.internal.entity.CaptureStrategy (Zhihu Matisse): where a picture
 * taken from the album picker would be saved (public storage or not, the FileProvider authority).
 */
public class b_2 {
    public final boolean isPublic;
    public final String authority;

    public b_2(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
