/*
 * Declares only the callbacks: a start signal, the picked files as a list, or an error without
 * detail.
 */
package imageutil.picker;

import java.io.File;
import java.util.List;

/**
 * 照片选择：选择结果的回调
 */
public class PhotoPicker {

    public interface Listener {
        void onStart();

        void onResult(List<File> files);

        void onError();
    }
}
