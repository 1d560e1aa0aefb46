/*
 * Shows one chapter's slice of the bundled soln.pdf and remembers, per chapter, the last page
 * read. onCreate reads the "selectedId" extra, maps it to a range of PDF pages, restores that
 * chapter's saved page from activity preferences and loads the viewer; onStop writes the current
 * page back under the same chapter key. Meanwhile a Firebase listener on "AdNetwork" fills the
 * public id fields and builds either a Google Mobile Ads or a Facebook banner, which adds a bottom
 * margin to the PDF view once it loads. The Google banner is paused, resumed and destroyed with
 * the activity, and the listener is removed in onDestroy.
 */
package com.qualetia.chem12eng;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class Answers extends AppCompatActivity implements OnPageChangeListener {
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Chapter id from the intent; it forms the preferences key, so chapter 3 saves under
     * "retrievedPage3".
     */
    Integer pageTrack=0;
    private AdView adView;
    Serializable selectedBook;
    DatabaseReference databaseReference;
    ChildEventListener childEventListener;
    FirebaseDatabase firebaseDatabase;
    PDFView hint;
    /**
     * pageNumber follows the page the viewer reports; savedPage is the value read from preferences
     * at start and written back at stop.
     */
    private int pageNumber = 0,savedPage;
    private com.facebook.ads.AdView fbAdView;

    AdRequest adRequest;
    /**
     * Filled by AdNetworkListener from an "AdNetwork" child just before a banner method runs; they
     * are null until then.
     */
    public String SdkId,BannerId,FullscreenId,FbAppId,FbBannerId,FbFullscreenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);

        FirebaseApp.initializeApp(this);
        firebaseDatabase= FirebaseDatabase.getInstance();
        databaseReference= firebaseDatabase.getReference("AdNetwork");
        // The listener is kept in a field because onDestroy must pass the same object to
        // removeEventListener.
        childEventListener = databaseReference.addChildEventListener(new AdNetworkListener());

        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        // The extra must be an Integer, since the cast below and the equals checks against int
        // literals depend on it.
        selectedBook = getIntent().getSerializableExtra("selectedId");
        pageTrack = (Integer) selectedBook;
        // getPreferences is private to this activity, so these keys don't mix with Hint's; a
        // chapter never opened before starts at page 0.
        savedPage = sharedPreferences.getInt("retrievedPage"+(pageTrack), 0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Toast.makeText(this, "To Scroll use Page Number Button", Toast.LENGTH_LONG).show();

        int ps = 0,pe = 0;
        // Each branch picks a half-open range [ps, pe) of PDF pages, and each pe equals the next
        // branch's ps, so the 16 chapters cover pages 0 to 493 without overlap. An id outside 0 to
        // 15 leaves both at 0 and the array empty.
        if(selectedBook.equals(0)){
            ps=0;pe=35;
        }
        else if(selectedBook.equals(1)){
            ps=35;pe=86;
        }else if(selectedBook.equals(2)){
            ps=86;pe=112;
        }else if(selectedBook.equals(3)){
            ps=112;pe=151;
        }else if(selectedBook.equals(4)){
            ps=151;pe=170;
        }else if(selectedBook.equals(5)){
            ps=170;pe=189;
        }else if(selectedBook.equals(6)){
            ps=189;pe=217;
        }else if(selectedBook.equals(7)){
            ps=217;pe=249;
        }else if(selectedBook.equals(8)){
            ps=249;pe=288;
        }else if(selectedBook.equals(9)){
            ps=288;pe=331;
        }else if(selectedBook.equals(10)){
            ps=331;pe=369;
        }else if(selectedBook.equals(11)){
            ps=369;pe=413;
        }else if(selectedBook.equals(12)){
            ps=413;pe=451;
        }else if(selectedBook.equals(13)){
            ps=451;pe=469;
        }else if(selectedBook.equals(14)){
            ps=469;pe=481;
        }else if(selectedBook.equals(15)){
            ps=481;pe=494;
        }
        // Expands the range into explicit page indexes; for id 3, ps=112 and pe=151 give 39
        // entries, 112 through 150.
        int[] pages=new int[pe-ps];
        int index=0;
        for(int i=ps;i<pe;i++){
            pages[index]=i;
            index++;
        }

        hint = findViewById(R.id.pdfHint);
        // defaultPage takes the restored page and pages() passes this chapter's list; the page
        // onStop saves is read back from this same viewer, so it round-trips through preferences.
        hint.fromAsset("soln.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .pages(pages)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        setTitle(String.format("%s, Page %s/%s", "Answers",page + 1, pageCount));
    }

    /**
     * Builds a Google Mobile Ads banner from SdkId and BannerId; the view is attached to ad_View
     * only in onAdLoaded, so a failed load leaves the layout unchanged.
     */
    private void prepareGBanner() {
        MobileAds.initialize(this, SdkId);
        final AdView mAdView = new AdView(this);
        // Kept in the field so onPause, onResume and onDestroy can reach it; each call replaces
        // the previous reference.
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
                // The bottom margin is 140 pixels, or the 50dp banner's height where that is more.
                // It is applied only after an ad loads, so without an ad the PDF keeps its full
                // height.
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
     * Used when isGAds is not "true"; the view goes into fb_banner only after a load, and onError
     * leaves the layout as it is.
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
                // Same margin rule as the Google banner: at density 2.0 the banner is 100 px, so
                // 140 wins; at 3.0 it is 150 px.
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
        // Runs on every stop, including when another app covers this one, so the page is stored
        // before the process can be reclaimed; apply() updates memory at once and writes to disk
        // in the background.
        super.onStop();
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // hint is always set by onCreate before the activity can stop.
        savedPage = hint.getCurrentPage();
        editor.putInt("retrievedPage"+(pageTrack), savedPage);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the activity; the item still goes to super, whose result is
        // returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // adView is set only by prepareGBanner, so this and onResume do nothing when only a
        // Facebook banner was built.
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
        // Detaching first stops onChildAdded from building more banners for a destroyed activity.
        databaseReference.removeEventListener(childEventListener);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Firebase calls onChildAdded once for each existing child of "AdNetwork" and again for each
     * one added later, until onDestroy removes the listener, so every child prepares its own
     * banner. Changes and removals do not affect a banner already shown.
     */
    private class AdNetworkListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Each child overwrites the shared id fields before a banner is chosen, so a later
            // child replaces the ids an earlier one set.
            Model model= dataSnapshot.getValue(Model.class);
            SdkId=model.getGsdkID();
            BannerId=model.getGbannerID();
            FullscreenId=model.getGfsID();
            FbBannerId=model.getFbbannerID();
            FbFullscreenId=model.getFbfsID();
            String isGads=model.getIsGAds();
            // Only the exact string "true" picks Google; null, "TRUE" or any other value falls
            // through to Facebook.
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
