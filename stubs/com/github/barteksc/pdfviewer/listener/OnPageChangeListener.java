// Stand-in for the android-pdf-viewer library's page change listener (see PDFView).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /** page is an index within the pages the view shows, pageCount their number. */
    void onPageChanged(int page, int pageCount);
}
