package ro.cylavel.pdf;

import java.io.File;

import app.download.PdfDownloadTask;
import courier.callback.FileCallback;
import mvp.BasePresenter;

/**
 * Downloads a PDF and delivers the resulting {@link File} to the attached
 * {@link FileCallback}.
 */
public class PdfExporter extends BasePresenter<FileCallback> {

    public static PdfExporter instance;

    public String fileName;

    /**
     * Created on first call and shared afterwards, so fileName and the attached view carry over
     * between downloads.
     */
    public static PdfExporter getInstance() {
        if (instance == null) {
            instance = new PdfExporter();
        }
        return instance;
    }

    /**
     * Downloads the PDF found at {@code url}. The supplied {@code pdfTitle}
     * is used as the local file name (when available).
     */
    public void downloadPdf(String url, String pdfTitle) {
        this.fileName = pdfTitle;

        PdfDownloadTask task = new PdfDownloadTask();
        task.setFileName(getFileName());
        task.setCallback(this::deliverFile);
        task.execute(url);
    }

    /**
     * If no view is attached when the download finishes, the file is dropped.
     */
    private void deliverFile(File file) {
        if (isViewAttached() && getView() != null) {
            getView().onFileReady(file);
        }
    }

    /**
     * Example: title "Invoice" gives "Invoice.pdf". A null or empty title falls back to
     * "examplemarket.pdf".
     */
    public final String getFileName() {
        if (fileName != null && !fileName.isEmpty()) {
            return fileName + ".pdf";
        }
        return "examplemarket.pdf";
    }
}
