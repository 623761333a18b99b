/*
 * Downloads a PDF named in the fragment arguments and shows it in a PDFView. The fragment
 * registers itself with the PdfExporter singleton while attached. initPdfView reads the URL and
 * file name, from the saved state if there is one and otherwise from the arguments, then either
 * starts the download or first asks for the external-storage write permission. When the exporter
 * reports the file through onFileReady, the fragment loads it on the UI thread and hides the
 * loading overlay.
 */
package app.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;


import com.github.barteksc.pdfviewer.PDFView;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;

import app.ui.KeyboardHidingFragment;
import courier.callback.FileCallback;

import ro.carzz.R;
import ro.cylavel.pdf.PdfExporter;

/**
 * Implements FileCallback so the exporter can hand back the downloaded file.
 */
public class PdfViewerFragment extends KeyboardHidingFragment implements FileCallback {

    public PDFView pdfView;
    public String pdfUrl = "";
    public String pdfFileName = "";
    public FrameLayout loadingWrapper;

    /**
     * Does nothing if there is no file or the view is gone, and the loading overlay then stays
     * visible. Otherwise it loads the file URI and hides the overlay.
     */
    private void loadPdf(File file) {
        if (file == null || pdfView == null) {
            return;
        }
        PDFView.Configurator configurator = pdfView.fromUri(Uri.fromFile(file));
        configurator.load();

        loadingWrapper.setVisibility(View.GONE);
    }

    public final void initPdfView(View view, Bundle savedInstanceState) {
        pdfView = (PDFView) view.findViewById(R.id.pdf_viewer);
        loadingWrapper = (FrameLayout) view.findViewById(R.id.loading_wrapper);

        if (getActivity() == null) {
            return;
        }
        // On first creation the values come from the arguments. After recreation they come from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getArguments() == null) {
                Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }
            pdfUrl = getArguments().getString("pdf_url");
            pdfFileName = getArguments().getString("pdf_file_name");
        } else {
            pdfUrl = savedInstanceState.getString("pdf_url");
            pdfFileName = savedInstanceState.getString("pdf_file_name");
        }
        // The download only starts once write access is granted. Otherwise a permission request is
        // sent, and its answer arrives in onRequestPermissionsResult.
        boolean canWrite = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!canWrite) {
            //Permission is not granted
            requestPermissions(
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    39
            );
        } else {
            //Permission is granted
            PdfExporter.getInstance().downloadPdf(pdfUrl, pdfFileName);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment with the exporter for the attached lifetime. onDetach undoes
        // this.
        PdfExporter.getInstance().attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);

        initPdfView(view, savedInstanceState);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PdfExporter.getInstance().detachView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // This request code must match the one passed to requestPermissions in initPdfView.
            case 39: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, so the download starts with the URL and file name
                    // read earlier.
                    PdfExporter.getInstance().downloadPdf(pdfUrl, pdfFileName);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.sd_permission_denied), Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFileReady(final File output) {
        if (getActivity() != null) {
            // Posts the load to the UI thread, because the view is touched there no matter which
            // thread calls onFileReady. If the activity is already gone, the call is skipped.
            getActivity().runOnUiThread(() -> PdfViewerFragment.this.loadPdf(output));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the URL and file name, so a recreated fragment can download again without its
        // arguments.
        outState.putString("pdf_url", pdfUrl);
        outState.putString("pdf_file_name", pdfFileName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPushReceived(RemoteMessage remoteMessage, String message) {
        //NOT implemented
    }
}
