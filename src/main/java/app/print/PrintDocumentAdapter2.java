/*
 * Follows the print framework's two steps for one PDF path. onLayout reports a document named
 * after the file, and the framework then calls onWrite, which streams the file into the
 * destination descriptor. Page selection is not applied; the whole file always goes out.
 */
package app.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a PDF file as it is: the layout names the file, the write copies its bytes to the
 * print system's output.
 */
public class PrintDocumentAdapter2 extends PrintDocumentAdapter {
    public final Context context;
    public final String pdfPath;

    public PrintDocumentAdapter2(Context context, String pdfPath) {
        this.context = context;
        this.pdfPath = pdfPath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout must be reported through onLayoutCancelled, with no document info.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // Only the name and content type are set, so the page count stays unknown to the print
        // system.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new java.io.File(pdfPath).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
        // Passing true reports that the layout changed, which leads the framework to ask onWrite
        // for content.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try (InputStream in = new FileInputStream(pdfPath);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            // Copies in 8192-byte chunks until read returns -1. For example, a 20,000-byte file
            // takes three reads of 8192, 8192 and 3616 bytes.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The whole file was written whatever pages were asked for, so all pages are reported.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // A missing file or failed copy is reported with the exception text;
            // try-with-resources has already closed both streams.
            callback.onWriteFailed(e.toString());
        }
    }
}
