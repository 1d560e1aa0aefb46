/*
 * Drives the app's screens in Robolectric, from MainActivity's list and buttons through the unit,
 * answers and whole-solutions screens, and checks each by its title, page colour, saved page and
 * ad banner. build makes a screen from an intent with the optional "selectedId" extra, open also
 * runs it through setup, and started reads the intent a click queued. Banner tests write a JSON
 * tree, point FirebaseDatabase.TREE_FILE_PROPERTY at it, then idle the main looper so the posted
 * database and ad callbacks run. reset undoes the shared static night mode and the property after
 * every test.
 */
package com.qualetia.chem12eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Each use of the app, run from MainActivity or from the intent that the screen before it starts. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * A new folder for each test holds the JSON tree that database writes, and is deleted after
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void reset() {
        // isNightMode is static, so a test that flips the switch would otherwise leave every later
        // screen in night mode.
        MainActivity.isNightMode = false;
        // With the property cleared, getReference reads an empty tree again.
        System.clearProperty(FirebaseDatabase.TREE_FILE_PROPERTY);
    }

    /** Builds a screen, not yet created; unitId is the "selectedId" extra, none when null. */
    private static <T extends Activity> ActivityController<T> build(Class<T> screen, Integer unitId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The extra is left out, not put as null, just as MainActivity opens Hint with no extra.
        if (unitId != null) {
            intent.putExtra("selectedId", unitId);
        }
        // No lifecycle method has run yet, so a caller decides how far to drive the screen, as
        // aScreenClosedBeforeTheDatabaseAnswersGetsNoBanner does.
        return Robolectric.buildActivity(screen, intent);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Integer unitId) {
        // setup runs create, start, postCreate, resume and visible in order, so the returned
        // screen is fully shown.
        return build(screen, unitId).setup();
    }

    private static String title(ActivityController<? extends Activity> screen) {
        // Titles are expected as "name, Page current/count", counting pages from 1, e.g. "UNIT_2,
        // Page 1/30".
        return screen.get().getTitle().toString();
    }

    /** The intent that the click started, checked to name the screen it opens. */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        // Each call takes the next intent off the queue of started activities; with none it gives
        // null, and the next line then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startListsTheUnitsAndOpensTheTappedOne() {
        MainActivity main = open(MainActivity.class, null).get();
        ListView units = main.findViewById(R.id.units);
        // Row positions run 0 to 15, matching the id MainActivity passes as "selectedId".
        assertEquals(16, units.getCount());
        assertEquals("UNIT_1", units.getItemAtPosition(0));
        assertEquals("UNIT_16", units.getItemAtPosition(15));

        // Position 1 reaches MainActivity's listener, which puts 1 as "selectedId", so UNIT_2
        // opens; the null view is unused by that listener.
        units.performItemClick(null, 1, 1);
        Intent intent = started(main, SecondActivity.class);
        // The next activity is not started by itself, so the captured intent is replayed into a
        // new controller.
        assertEquals("UNIT_2, Page 1/30", title(Robolectric.buildActivity(SecondActivity.class, intent).setup()));
        // The unit screen is expected to show this toast when it opens.
        assertEquals("To Scroll use Page Number Button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachUnitShowsItsOwnPagesAndAnswers() {
        // Expected page counts indexed by unit id: unit 0's book has 34 pages and its answers 35.
        int[] unitPages = {34, 30, 30, 28, 26, 21, 45, 29, 24, 34, 34, 32, 22, 22, 14, 17};
        int[] answerPages = {35, 51, 26, 39, 19, 19, 28, 32, 39, 43, 38, 44, 38, 18, 12, 13};
        for (int id = 0; id < 16; id++) {
            // With nothing saved, each screen starts on page 1, e.g. id 6 expects "UNIT_7, Page
            // 1/45".
            assertEquals("UNIT_" + (id + 1) + ", Page 1/" + unitPages[id], title(open(SecondActivity.class, id)));
            assertEquals("Answers, Page 1/" + answerPages[id], title(open(Answers.class, id)));
        }
    }

    /**
     * Opens the screen where its preferences say it was left, on page index 4, then leaves it with
     * those preferences cleared, so that only its own save can bring it back there, and opens it again.
     */
    private static String leaveOnPage5AndReopen(Class<? extends Activity> screen, Integer unitId, String key) {
        // Mode 0 is MODE_PRIVATE; the file is named after the screen's class, e.g.
        // "SecondActivity".
        SharedPreferences preferences =
                RuntimeEnvironment.getApplication().getSharedPreferences(screen.getSimpleName(), 0);
        // Index 4 shows as "Page 5"; commit writes at once, before the screen is opened.
        preferences.edit().putInt(key, 4).commit();
        ActivityController<? extends Activity> left = open(screen, unitId);
        // Cleared after opening, so a 4 found on reopening can only come from a save while the
        // screen closes.
        preferences.edit().clear().commit();
        left.pause().stop().destroy();
        return title(open(screen, unitId));
    }

    @Test
    public void eachScreenResumesOnItsOwnSavedPage() {
        assertEquals("UNIT_2, Page 5/30", leaveOnPage5AndReopen(SecondActivity.class, 1, "retrievedPage1"));
        // Opened after unit 2 was left on page 5, unit 3 must still start on page 1, so the saved
        // page is kept per unit key.
        assertEquals("UNIT_3, Page 1/30", title(open(SecondActivity.class, 2)));
        assertEquals("Answers, Page 5/51", leaveOnPage5AndReopen(Answers.class, 1, "retrievedPage1"));
        assertEquals("Answers, Page 1/26", title(open(Answers.class, 2)));
        // Hint is also titled "Answers", with 494 pages, and keeps one key with no unit id.
        assertEquals("Answers, Page 5/494", leaveOnPage5AndReopen(Hint.class, null, "retrievedPage"));
    }

    @Test
    public void hintButtonOpensTheUnitsAnswers() {
        SecondActivity unit = open(SecondActivity.class, 1).get();
        unit.findViewById(R.id.hint).performClick();
        Intent intent = started(unit, Answers.class);
        // The boxed 1 must equal the extra, so an Integer passes and a Long 1 would not.
        assertEquals(1, intent.getSerializableExtra("selectedId"));
        assertEquals("Answers, Page 1/51", title(Robolectric.buildActivity(Answers.class, intent).setup()));
    }

    @Test
    public void allAnswersButtonOpensTheWholeSolutions() {
        MainActivity main = open(MainActivity.class, null).get();
        main.findViewById(R.id.all_answers).performClick();
        Intent intent = started(main, Hint.class);
        assertEquals("Answers, Page 1/494", title(Robolectric.buildActivity(Hint.class, intent).setup()));
    }

    private static int pageColour(Activity screen, int pdfViewId) {
        // The cast throws unless the PDF view's background is a ColorDrawable.
        return ((ColorDrawable) screen.findViewById(pdfViewId).getBackground()).getColor();
    }

    @Test
    public void nightModeSwitchDarkensThePagesOpenedNext() {
        View nightMode = open(MainActivity.class, null).get().findViewById(R.id.night_mode);
        // Only MainActivity's listener runs, setting the static flag, so the screens opened after
        // it are checked.
        nightMode.performClick();
        assertEquals(Color.BLACK, pageColour(open(SecondActivity.class, 0).get(), R.id.pdfBook));
        assertEquals(Color.BLACK, pageColour(open(Answers.class, 0).get(), R.id.pdfHint));
        assertEquals(Color.BLACK, pageColour(open(Hint.class, null).get(), R.id.pdfHint));
        // A second click turns it off, so the next unit is white again.
        nightMode.performClick();
        assertEquals(Color.WHITE, pageColour(open(SecondActivity.class, 0).get(), R.id.pdfBook));
    }

    @Test
    public void upArrowClosesEachReadingScreen() {
        Activity[] screens = {open(SecondActivity.class, 0).get(), open(Answers.class, 0).get(), open(Hint.class, null).get()};
        for (Activity screen : screens) {
            // android.R.id.home is the action bar's up arrow.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            // The class name is the failure message, naming the screen that stayed open.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    /** Writes the database with one child of "AdNetwork". */
    private void database(String child) throws Exception {
        File file = new File(folder.getRoot(), "database.json");
        // With child {"isGAds": "true"} the file holds {"AdNetwork": {"banner": {"isGAds":
        // "true"}}}: one child, "banner", under "AdNetwork".
        Files.write(file.toPath(), ("{\"AdNetwork\": {\"banner\": " + child + "}}").getBytes(StandardCharsets.UTF_8));
        // getReference reads the file again on every call, so a later call here changes only
        // screens opened after it.
        System.setProperty(FirebaseDatabase.TREE_FILE_PROPERTY, file.getPath());
    }

    private static int bottomMargin(Activity screen, int pdfViewId) {
        return ((ViewGroup.MarginLayoutParams) screen.findViewById(pdfViewId).getLayoutParams()).bottomMargin;
    }

    @Test
    public void googleBannerFromTheDatabaseIsShownAndKeptForTheLifecycle() throws Exception {
        // Every value is a JSON string, so isGAds is "true", not a boolean, and each key reaches
        // its setter, such as setGsdkID, as a String.
        database("{\"isGAds\": \"true\", \"gsdkID\": \"sdk-1\", \"gbannerID\": \"banner-1\", \"fbbannerID\": \"fb-1\"}");
        SecondActivity screen = open(SecondActivity.class, 0).get();
        // Runs the work posted to the main thread: the database's child events and the banner's
        // load callback.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout adView = screen.findViewById(R.id.ad_View);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The Google banner is expected as ad_View's first child, its unit id taken from
        // gbannerID.
        com.google.android.gms.ads.AdView banner = (com.google.android.gms.ads.AdView) adView.getChildAt(0);
        assertEquals("banner-1", banner.getAdUnitId());
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.fb_banner)).getChildCount());
        // The PDF view's bottom margin is expected to be 140 while a banner shows.
        assertEquals(140, bottomMargin(screen, R.id.pdfBook));
        // onPause, onResume and onDestroy pause, resume and destroy the banner through this field.
        Field field = SecondActivity.class.getDeclaredField("adView");
        field.setAccessible(true);
        // assertSame needs that very instance in the private field, not an equal one.
        assertSame(banner, field.get(screen));

        // A child with no gsdkID still gets its banner.
        database("{\"isGAds\": \"true\", \"gbannerID\": \"banner-2\"}");
        // These screens read the second tree, written after the first screen opened.
        Activity[] screens = {open(SecondActivity.class, 0).get(), open(Hint.class, null).get()};
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity other : screens) {
            // Exactly one child is expected, so the banner must be added once per screen.
            assertEquals(other.getClass().getSimpleName(), 1, ((LinearLayout) other.findViewById(R.id.ad_View)).getChildCount());
        }
    }

    @Test
    public void aScreenClosedBeforeTheDatabaseAnswersGetsNoBanner() throws Exception {
        database("{\"isGAds\": \"true\", \"gsdkID\": \"sdk-1\", \"gbannerID\": \"banner-1\"}");
        // Each screen is closed before the main thread delivers the database's answer.
        ActivityController<?>[] screens = {build(SecondActivity.class, 0), build(Answers.class, 0), build(Hint.class, null)};
        for (ActivityController<?> screen : screens) {
            // The looper is not idled, so the posted child events are still waiting when each
            // screen is destroyed.
            screen.create().start().resume().pause().stop().destroy();
        }
        // Only now do the queued callbacks run, after all three screens are gone.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : screens) {
            Activity closed = screen.get();
            assertEquals(closed.getClass().getSimpleName(), 0, ((LinearLayout) closed.findViewById(R.id.ad_View)).getChildCount());
        }
    }

    @Test
    public void withoutIsGAdsTheBannerIsFacebooks() throws Exception {
        // No isGAds key here, so the Facebook banner is expected instead.
        database("{\"gsdkID\": \"sdk-1\", \"gbannerID\": \"banner-1\", \"fbbannerID\": \"fb-1\"}");
        Hint screen = open(Hint.class, null).get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout fbBanner = screen.findViewById(R.id.fb_banner);
        // instanceof is false for null, so an empty fb_banner fails here rather than throwing.
        assertTrue(fbBanner.getChildAt(0) instanceof com.facebook.ads.AdView);
        LinearLayout adView = screen.findViewById(R.id.ad_View);
        // ad_View is expected hidden as well as empty.
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(0, adView.getChildCount());
        // The margin is 140 as with the Google banner.
        assertEquals(140, bottomMargin(screen, R.id.pdfHint));
    }
}
