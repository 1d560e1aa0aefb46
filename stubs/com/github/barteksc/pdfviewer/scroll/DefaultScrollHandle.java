// Stand-in for the android-pdf-viewer library's page number handle, which scrolls the pages as it is
// dragged. The stand-in PDFView draws no pages, so this only takes its place in the calls.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
