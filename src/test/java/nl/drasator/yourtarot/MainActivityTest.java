/*
 * Drives MainActivity through Robolectric and checks what it shows and starts: the stored card,
 * the reading text in several locales, the category picker round trip, the about and share intents
 * and the card-turn animation. The helpers start the activity, read the stored card from shared
 * preferences, click a view and capture the next started intent, and let time pass.
 */
package nl.drasator.yourtarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Sets the action on the given intent itself, so every launch looks like a launcher start.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent.setAction(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Starts with a fixed card instead of a random one.
     */
    private static MainActivity start(int card) {
        return start(new Intent().putExtra("current_card", card));
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.text)).getText().toString();
    }

    /**
     * The default of -1 shows that no card has been stored.
     */
    private static int card(Activity a) {
        return a.getSharedPreferences("nl.drasator.yourtarot", 0).getInt("current_card", -1);
    }

    /**
     * Returns null if the click started no activity.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * A real sleep followed by idling the main looper, because the card turns only after real time
     * has passed.
     */
    private static void settle(int millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void startStoresARandomCardAndShowsItsReading() {
        MainActivity a = start(new Intent());
        // A deck of 78 cards gives indices 0 to 77.
        assertTrue(card(a) >= 0 && card(a) < 78);
        assertEquals("Card " + card(a) + ", general", text(a));
    }

    @Test
    public void extraShowsTheGivenCard() {
        MainActivity a = start(77);
        assertEquals(77, card(a));
        assertEquals("Card 77, general", text(a));
    }

    @Test
    @Config(qualifiers = "nl")
    public void dutchShowsDutchReading() {
        assertEquals("Kaart 5, algemeen", text(start(5)));
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishShowsItsReadingAndLinkOpensBrowser() {
        MainActivity a = start(5);
        assertEquals("Carta 5", text(a));
        // In this locale the link opens a web page, not the category picker.
        assertEquals("http://www.card-readings.example", click(a, R.id.link).getDataString());
    }

    @Test
    @Config(qualifiers = "de")
    public void germanReadsGeneralAndOtherArrays() {
        MainActivity a = start(10);
        assertEquals("Karte 10, allgemein", text(a));
        // Category value 2 is read as the work reading.
        a.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("chosen_category", 2));
        assertEquals("Karte 10, Arbeit", text(a));
    }

    @Test
    public void pickedCategoryShowsSameCardAndCancelChangesNothing() {
        MainActivity a = start(10);
        // In the default locale the link starts the picker, and its intent is reused to launch
        // CategoryActivity.
        Intent pick = click(a, R.id.link);
        CategoryActivity picker = Robolectric.buildActivity(CategoryActivity.class, pick).setup().get();
        shadowOf(picker.getListView()).performItemClick(1);
        ShadowActivity picked = shadowOf(picker);
        // Sends the picker's code and intent back to the main activity as if the picker had
        // returned.
        shadowOf(a).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertEquals("Card 10, love", text(a));

        // A cancelled pick with no intent leaves the chosen category unchanged.
        shadowOf(a).receiveResult(click(a, R.id.link), Activity.RESULT_CANCELED, null);
        assertEquals("Card 10, love", text(a));
    }

    @Test
    public void aboutOpensSettings() {
        Intent about = click(start(0), R.id.imageView2);
        assertEquals(SettingsActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void cardTurnsAfterOneSecondAndBackOnTap() throws Exception {
        MainActivity a = start(0);
        View back = a.findViewById(R.id.card_back), front = a.findViewById(R.id.card_front);
        back.performClick();
        // Right after the tap the back still shows, so the turn is delayed.
        settle(0);
        assertEquals(View.VISIBLE, back.getVisibility());
        // After 1.2 s the front has replaced the back.
        settle(1200);
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        front.performClick();
        settle(0);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, front.getVisibility());
    }

    @Test
    public void refreshDrawsANewCard() {
        MainActivity a = start(0);
        // A redraw can land on 0 again, so up to 20 draws are allowed before the check.
        for (int i = 0; i < 20 && card(a) == 0; i++) {
            a.findViewById(R.id.imageView1).performClick();
        }
        assertTrue(card(a) != 0);
        assertEquals("Card " + card(a) + ", general", text(a));
    }

    @Test
    public void shareSendsTheShownReading() {
        // The started intent carries the send intent inside EXTRA_INTENT, so it is unwrapped
        // first.
        Intent send = click(start(3), R.id.imageView3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Card 3, general", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
