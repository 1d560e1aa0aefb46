// Stand-in for the android-pdf-viewer library's PDFView, which no registry here serves. It opens the
// asset with PDFBox, counts the pages it shows and keeps the current one; drawing page content is a
// renderer's work and is not rebuilt: the view only shows its pages' background, dark in night mode.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** The current page, an index within the pages the view shows. */
    public int getCurrentPage() {
        return currentPage;
    }

    public class Configurator {

        private final String assetName;
        private int[] pages;
        private int defaultPage;
        private boolean nightMode;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** Limits the view to these pages of the document, by their indexes in it. */
        public Configurator pages(int... pageNumbers) {
            pages = pageNumbers;
            return this;
        }

        /** The page to show first, an index within the pages the view shows. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            int pageCount;
            try (InputStream in = getContext().getAssets().open(assetName);
                 PDDocument document = PDDocument.load(in)) {
                pageCount = pages != null ? pages.length : document.getNumberOfPages();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + assetName, e);
            }
            setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
            currentPage = defaultPage;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }
}
