package ro.cylavel.media.ui.activities

import app.ui.fragments.PdfViewerFragment

/** Hosts PdfViewerFragment; the intent's extras are its arguments. */
class PDFViewerActivity : FragmentHostActivity() {
    override fun createFragment() = PdfViewerFragment()
}
