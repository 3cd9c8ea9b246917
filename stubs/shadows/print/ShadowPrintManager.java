package print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the device's print service, which Robolectric lacks (its PrintManager.print
 * answers null): print runs the document adapter as the print spooler does (start, layout, write
 * all pages to a file, finish) and answers the print job, completed when the document was written,
 * failed otherwise. The written documents are kept in printed, by job name.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {
    public static final Map<String, File> printed = new LinkedHashMap<>();

    @RealObject
    PrintManager real;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        if (documentAdapter == null) {
            throw new IllegalArgumentException("documentAdapter cannot be null");
        }
        boolean[] written = {false};
        CancellationSignal cancel = new CancellationSignal();
        documentAdapter.onStart();
        documentAdapter.onLayout(null, attributes, cancel, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    File file = File.createTempFile("print", ".pdf");
                    try (ParcelFileDescriptor out = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE)) {
                        documentAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, cancel,
                                new PrintDocumentAdapter.WriteResultCallback() {
                                    @Override
                                    public void onWriteFinished(PageRange[] pages) {
                                        written[0] = true;
                                    }
                                });
                    }
                    printed.put(printJobName, file);
                } catch (IOException e) {
                    written[0] = false;
                }
            }
        }, null);
        documentAdapter.onFinish();
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel(printJobName);
        info.setAttributes(attributes);
        info.setState(written[0] ? PrintJobInfo.STATE_COMPLETED : PrintJobInfo.STATE_FAILED);
        return ReflectionHelpers.callConstructor(PrintJob.class, ClassParameter.from(PrintJobInfo.class, info),
                ClassParameter.from(PrintManager.class, real));
    }
}
