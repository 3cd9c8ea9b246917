package print;

import android.graphics.Picture;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;

import servers.AppWebService;

/**
 * Robolectric's WebView with the print renderer a WebView has: createPrintDocumentAdapter prints
 * the page as a one-page PDF (called on the UI thread only, as a WebView's methods are). Robolectric's
 * WebView loads nothing, so the page's address (the last URL loaded) stands for its content. The WebView takes the size its layout gives it, as a View does
 * (Robolectric's measures it 0x0), and capturePicture records what it draws, at that size.
 */
@Implements(WebView.class)
public class ShadowPrintingWebView extends ShadowWebView {
    @RealObject
    private WebView webView;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        webView.new PrivateAccess().setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return webView.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    @Implementation
    protected Picture capturePicture() {
        Picture picture = new Picture();
        webView.draw(picture.beginRecording(webView.getWidth(), webView.getHeight()));
        picture.endRecording();
        return picture;
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter() {
        return createPrintDocumentAdapter("default");
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        if (Looper.myLooper() != Looper.getMainLooper()) { // as a WebView does, off its thread
            throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'.");
        }
        String page = getLastLoadedUrl();
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                                 LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                                WriteResultCallback callback) {
                try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    out.write(AppWebService.pdf(String.valueOf(page)));
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                }
            }
        };
    }
}
