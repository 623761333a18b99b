// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (the library is not
// served): PDF rendering is not rebuilt; the view stays empty and keeps the document it was given.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {
    private Uri document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public Uri getDocument() {
        return document;
    }

    public class Configurator {
        private final Uri uri;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public void load() {
            document = uri;
        }
    }
}
