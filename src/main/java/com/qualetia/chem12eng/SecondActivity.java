/*
 * Shows one unit of the single bundled PDF asset "chemem.pdf" by limiting the viewer to that
 * unit's page range, and reopens it at the page the reader last left. The unit index comes in as
 * an intent extra. It keys the saved page in this activity's preferences, selects the page slice,
 * labels the title, and is passed on to the answers screen. Meanwhile a realtime database listener
 * on "AdNetwork" reads ad identifiers and a flag, then builds either a Google or a Facebook
 * banner, which is added to the layout once it loads. The Google banner follows the activity's
 * pause, resume and destroy, and the database listener is removed on destroy.
 */
package com.qualetia.chem12eng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.Serializable;

public class SecondActivity extends AppCompatActivity implements OnPageChangeListener {

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ChildEventListener childEventListener;

    /**
     * Set by AdNetworkListener from the database record and still null before its first callback,
     * so banner setup runs only from that callback.
     */
    public String SdkId, BannerId, FullscreenId;
    public String FbAppId, FbBannerId, FbFullscreenId;
    AdRequest adRequest;
    private com.facebook.ads.AdView fbAdView;
    private AdView adView;

    private final String TAG = MainActivity.class.getSimpleName();

    PDFView book;
    Button btn_hint;
    Serializable selectedBook;
    /**
     * savedPage is the value read from or written to preferences; pageTrack is the unit index used
     * in the preference key; pageNumber seeds defaultPage and then follows the page the viewer
     * reports.
     */
    private int savedPage;
    Integer pageTrack = 0;
    private int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");
        // The returned listener is kept so onDestroy can detach it; onChildAdded fires once for
        // each child already under "AdNetwork" and again for each one added later.
        childEventListener = databaseReference.addChildEventListener(new AdNetworkListener());

        //Load Saved Pages
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);


        //Getting Selected Position from Main Activity
        selectedBook = getIntent().getSerializableExtra("selectedId");
        // The extra must be an Integer unit index; the checks below handle 0 to 15.
        pageTrack = (Integer) selectedBook;
        // The key is per unit, so unit 3 reads "retrievedPage3"; the default of 0 opens the first
        // page of the unit's slice.
        savedPage = sharedPref.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Toast.makeText(this, "To Scroll use Page Number Button", Toast.LENGTH_LONG).show();

        // Each range is half-open, running from firstPg up to but not including lastPgNumber, with
        // zero-based PDF pages, and each unit starts where the previous one ends. For example,
        // unit 1 covers pages 34 to 63, which is 30 pages; an index outside 0 to 15 leaves both at
        // 0 and gives an empty array.
        int firstPg = 0, lastPgNumber = 0;

        if (selectedBook.equals(0)) {
            firstPg = 0;
            lastPgNumber = 34;
        } else if (selectedBook.equals(1)) {
            firstPg = 34;
            lastPgNumber = 64;
        } else if (selectedBook.equals(2)) {
            firstPg = 64;
            lastPgNumber = 94;
        } else if (selectedBook.equals(3)) {
            firstPg = 94;
            lastPgNumber = 122;
        } else if (selectedBook.equals(4)) {
            firstPg = 122;
            lastPgNumber = 148;
        } else if (selectedBook.equals(5)) {
            firstPg = 148;
            lastPgNumber = 169;
        } else if (selectedBook.equals(6)) {
            firstPg = 169;
            lastPgNumber = 214;
        } else if (selectedBook.equals(7)) {
            firstPg = 214;
            lastPgNumber = 243;
        } else if (selectedBook.equals(8)) {
            firstPg = 243;
            lastPgNumber = 267;
        } else if (selectedBook.equals(9)) {
            firstPg = 267;
            lastPgNumber = 301;
        } else if (selectedBook.equals(10)) {
            firstPg = 301;
            lastPgNumber = 335;
        } else if (selectedBook.equals(11)) {
            firstPg = 335;
            lastPgNumber = 367;
        } else if (selectedBook.equals(12)) {
            firstPg = 367;
            lastPgNumber = 389;
        } else if (selectedBook.equals(13)) {
            firstPg = 389;
            lastPgNumber = 411;
        } else if (selectedBook.equals(14)) {
            firstPg = 411;
            lastPgNumber = 425;
        } else if (selectedBook.equals(15)) {
            firstPg = 425;
            lastPgNumber = 442;
        }


        int j = 0;
        // The length is the page count of the slice, for example 442 - 425 = 17 for unit 15.
        int pg[] = new int[lastPgNumber - firstPg];

        for (int i = firstPg; i < lastPgNumber; i++) {
            pg[j] = i;
            j++;
        }

        book = findViewById(R.id.pdfBook);
        // With pages(pg) the viewer shows only the slice, so defaultPage and the page numbers it
        // reports count positions within the unit, not pages of the whole PDF.
        book.fromAsset("chemem.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .pages(pg)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();


        btn_hint = findViewById(R.id.hint);
        btn_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Passing Selected Position to the Answers screen
                Intent intent = new Intent(SecondActivity.this, Answers.class);
                // The same Serializable is passed on under the same "selectedId" key, so Answers
                // gets the unit index in the form this activity received it.
                intent.putExtra("selectedId", selectedBook);
                startActivity(intent);


            }
        });


    }


    @Override
    public void onPageChanged(int page, int pageCount) {

        // Kept so the latest reported position is tracked; onStop, however, reads the position
        // directly from the viewer.
        pageNumber = page;
        // The page is shown one-based and so is the unit, so unit index 2 at page 4 of a 30-page
        // slice reads "UNIT_3, Page 5/30".
        setTitle(String.format("%s, Page %s/%s", "UNIT_" + (((Integer) selectedBook) + 1), page + 1, pageCount));

    }



    private void prepareGBanner() {

        // Uses the SDK id taken from the database record, which is why this runs only from
        // AdNetworkListener.
        MobileAds.initialize(SecondActivity.this, SdkId);
        final AdView mAdView = new AdView(this);
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);
        AdRequest request = new AdRequest.Builder().build();
        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
            mAdView.loadAd(request);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad container is shown and filled only after a successful load, so a failed
                // request leaves the layout unchanged.
                LinearLayout linearLayout = findViewById(R.id.ad_View);
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.addView(mAdView);
                PDFView pdfView = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                // Leaves 140 pixels, or the 50dp banner's height where that is more, free at the
                // bottom so the banner does not cover the end of the PDF.
                marginLayoutParams.setMargins(0, 0, 0, Math.max(140, Math.round(50 * getResources().getDisplayMetrics().density)));
                pdfView.requestLayout();

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }


        });

    }

    private void prepareFbBanner() {

        final LinearLayout adContainer = findViewById(R.id.fb_banner);
        // Builds a 50dp-high banner for the unit id read from the database; it is added to
        // fb_banner only in onAdLoaded.
        fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);


        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                adContainer.addView(fbAdView);
                PDFView pdfView = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                // Same bottom margin as the Google banner, so the layout matches whichever network
                // loads.
                marginLayoutParams.setMargins(0, 0, 0, Math.max(140, Math.round(50 * getResources().getDisplayMetrics().density)));
                pdfView.requestLayout();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        fbAdView.loadAd();
    }

    /**
     * Only onChildAdded acts: changed, removed or moved records are ignored, so new ids take
     * effect the next time the activity is created, and each added child builds another banner.
     */
    private class AdNetworkListener implements ChildEventListener {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {


            // Maps the child's fields onto Model and copies them into the activity's id fields,
            // which the prepare methods then read.
            Model model = dataSnapshot.getValue(Model.class);
            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();
            String isGads = model.getIsGAds();

            // Only the exact string "true" selects the Google banner; null or any other value
            // falls back to the Facebook banner.
            if (isGads != null && isGads.equals("true")) {
                prepareGBanner();

            } else {
                prepareFbBanner();
            }

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //Storing Stopped Position
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Taken from the viewer, so it is a position within the unit's slice, matching what
        // defaultPage expects on restore.
        savedPage = book.getCurrentPage();
        editor.putInt("retrievedPage" + pageTrack, savedPage);
        // apply queues the write without blocking the stop callback.
        editor.apply();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar's up arrow closes this screen and returns to the one that started it; the
        // superclass still receives the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // adView is set only in prepareGBanner, so it stays null when the Facebook path ran or no
        // record has arrived.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Detaching first stops later database callbacks from building banners for an activity
        // that is being destroyed.
        databaseReference.removeEventListener(childEventListener);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


}
