/*
 * Dismisses the bridge's loading dialog, then sends the PDF file to Android's print service in
 * colour, with PrintDocumentAdapter2 reading pages from the file's absolute path.
 */
package app.callback2;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;

import app.print.PrintDocumentAdapter2;

import java.io.File;

public class PrintPdfTask implements Runnable {
    public final PrintOnDownloadListener callback;
    public final File pdfFile;

    public PrintPdfTask(PrintOnDownloadListener callback, File pdfFile) {
        this.callback = callback;
        this.pdfFile = pdfFile;
    }

    @Override
    public void run() {
        // Dismissing first removes the progress dialog before the system print screen appears.
        callback.bridge.loadDialog.dismiss();
        //创建打印管理器对象printManager
        PrintManager printManager = (PrintManager) callback.bridge.mActivity.getSystemService(Context.PRINT_SERVICE);
        //设置打印属性
        PrintAttributes.Builder attrs = new PrintAttributes.Builder();
        attrs.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        //调用PrintDocumentAdapter(打印文件适配类)的子类PrintDocumentAdapter2
        printManager.print("test pdf print", new PrintDocumentAdapter2(callback.bridge.mActivity, pdfFile.getAbsolutePath()), attrs.build());
    }
}
