/*
 * Shows the whole bundled soln.pdf with a remembered position and an ad banner chosen from
 * Firebase. onCreate restores the last page from this activity's preferences and loads every page
 * of the PDF; onStop stores the current page under one fixed key, so there is a single bookmark
 * for the whole document. An "AdNetwork" listener fills the id fields and builds a Google Mobile
 * Ads or Facebook banner, and a loaded banner adds a bottom margin to the PDF view. The Google
 * banner follows the activity's pause, resume and destroy, and the listener is removed in
 * onDestroy.
 */
package com.qualetia.chem12eng;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class Hint extends AppCompatActivity implements OnPageChangeListener {
    private final String TAG = MainActivity.class.getSimpleName();
    PDFView hint;
    private AdView adView;
    /**
     * pageNumber follows the viewer; savedPage holds the value read at start and written at stop.
     */
    private int pageNumber = 0,savedPage;
    DatabaseReference databaseReference;
    ChildEventListener childEventListener;
    FirebaseDatabase firebaseDatabase;
    private com.facebook.ads.AdView fbAdView;

    AdRequest adRequest;
    /**
     * Written by onChildAdded just before either banner method runs, and null until a child
     * arrives.
     */
    public String SdkId,BannerId,FullscreenId,FbAppId,FbBannerId,FbFullscreenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);

        FirebaseApp.initializeApp(this);
        firebaseDatabase= FirebaseDatabase.getInstance();
        databaseReference= firebaseDatabase.getReference("AdNetwork");
        // Kept in a field because onDestroy must hand the same listener to removeEventListener.
        childEventListener = databaseReference.addChildEventListener(new AdNetworkListener());

        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        // One key serves the whole document, defaulting to 0, the first page; these preferences
        // are private to this activity, so Answers' per-chapter keys can't collide with it.
        savedPage = sharedPreferences.getInt("retrievedPage", 0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hint = findViewById(R.id.pdfHint);
        // No pages() filter here, so pageNumber indexes the whole file and the saved page can be
        // anywhere in it.
        hint.fromAsset("soln.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // Zero-based page plus one: page 9 shows as "Page 10" over the full pageCount.
        setTitle(String.format("%s, Page %s/%s", "Answers",page + 1, pageCount));
    }

    private void prepareGBanner() {
        // SdkId is set by onChildAdded, and is null when the child has no gsdkID.
        MobileAds.initialize(this, SdkId);
        // Stored in adView for the lifecycle methods, and added to ad_View only once it has
        // loaded.
        final AdView mAdView = new AdView(this);
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        if(mAdView.getAdSize() != null || mAdView.getAdUnitId() != null){
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.ad_View)).addView(mAdView);
                // The bottom margin, 140 pixels or the 50dp banner's height where that is more, is
                // applied only once an ad has loaded.
                PDFView hint = findViewById(R.id.pdfHint);
                ((ViewGroup.MarginLayoutParams) hint.getLayoutParams()).setMargins(0, 0, 0, Math.max(140, Math.round(50 * getResources().getDisplayMetrics().density)));
                hint.requestLayout();
            }
            @Override
            public void onAdFailedToLoad(int i) {
            }
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdLeftApplication() {

            }
            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Taken when isGAds isn't "true"; the banner joins fb_banner only on load, and onError leaves
     * the layout untouched.
     */
    private void prepareFbBanner() {
        final LinearLayout adContainer = findViewById(R.id.fb_banner);

        fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.addView(fbAdView);
                // Margin example: density 2.0 makes the banner 100 px, so 140 is used; density 3.0
                // gives 150 px.
                PDFView hint = findViewById(R.id.pdfHint);
                ((ViewGroup.MarginLayoutParams) hint.getLayoutParams()).setMargins(0, 0, 0, Math.max(140, Math.round(50 * getResources().getDisplayMetrics().density)));
                hint.requestLayout();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fbAdView.loadAd();
    }

    @Override
    protected void onStop() {
        // Saving on every stop keeps the bookmark even if the activity never reaches onDestroy;
        // apply() writes to disk in the background.
        super.onStop();
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // getCurrentPage returns the zero-based index that defaultPage accepts, so the next
        // onCreate reopens on this page.
        savedPage = hint.getCurrentPage();
        editor.putInt("retrievedPage", savedPage);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity, and the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Only prepareGBanner sets adView, so with a Facebook banner this and onResume do nothing.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener first means no new banner is built for a destroyed activity.
        databaseReference.removeEventListener(childEventListener);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs once for each existing child of "AdNetwork" and for each one added later, until
     * onDestroy removes it, so each child prepares its own banner. Changes and removals do nothing.
     */
    private class AdNetworkListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Every child overwrites the shared ids, so a later child replaces values an earlier
            // one set.
            Model model= dataSnapshot.getValue(Model.class);
            SdkId=model.getGsdkID();
            BannerId=model.getGbannerID();
            FullscreenId=model.getGfsID();
            FbBannerId=model.getFbbannerID();
            FbFullscreenId=model.getFbfsID();
            String isGads=model.getIsGAds();
            // Only the exact string "true" selects Google; null or any other text selects
            // Facebook.
            if (isGads!=null && isGads.equals("true")){
                prepareGBanner();
            }
            else {
                prepareFbBanner();
            }
        }
        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) { }
        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) { }
        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) { }
        @Override
        public void onCancelled(DatabaseError databaseError) { }
    }
}
