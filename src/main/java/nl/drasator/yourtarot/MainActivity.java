/*
 * Shows one tarot card with its text in the language from the string resources, and flips the card
 * face-up by itself one second after launch. onCreate loads the per-language text arrays, wires
 * the settings, refresh, share and link buttons, and picks a card from the intent extra or at
 * random. setCard stores the chosen index in SharedPreferences so that updateCard can redraw the
 * same card after CategoryActivity returns a new category. getCardsForLanguage and
 * getTextByLanguage together map the language, category and card index to one entry of a flat
 * string array.
 */
package nl.drasator.yourtarot;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    private LinearLayout card_back;
    private ImageView card_front;
    private ImageView card_mini;
    private String language;
    /**
     * True while the back is showing; the card listener then rotates card_back by +90 degrees,
     * otherwise card_front by -90, and toggles the flag after each flip.
     */
    private boolean isFirstImage = true;
    private Timer timer = new Timer();
    /**
     * Gates the card listener, so taps are ignored until the timer below has run the automatic
     * first flip.
     */
    private boolean canClickSomething = true;
    public Category currentCategory = Category.GENERAL;
    private View.OnClickListener cardListener, refreshListener, shareListener;
    private String[] cards_en, cards_nl, cards_general_es, cards_general_de, cards_other_de;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Stays false until the timer task re-enables it.
        canClickSomething = false;

        language = getString(R.string.language);
        cards_en = getResources().getStringArray(R.array.cards_en);
        cards_nl = getResources().getStringArray(R.array.cards_nl);
        cards_general_es = getResources().getStringArray(R.array.cards_general_es);
        cards_general_de = getResources().getStringArray(R.array.cards_general_de);
        cards_other_de = getResources().getStringArray(R.array.cards_other_de);

        //make the launch image fully opaque
        ImageView imageView = findViewById(R.id.launchimage);
        imageView.setAlpha(255);

        //set visibility of layout
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
        findViewById(R.id.imageView2).setVisibility(View.VISIBLE);

        //about view
        findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), 1234);
            }
        });

        card_back = findViewById(R.id.card_back);
        card_front = findViewById(R.id.card_front);
        card_mini = findViewById(R.id.card_mini);

        cardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClickSomething) {
                    applyRotation(0, isFirstImage ? 90 : -90);
                    isFirstImage = !isFirstImage;
                }
            }
        };
        card_back.setOnClickListener(cardListener);
        card_front.setOnClickListener(cardListener);

        // The Timer runs its task on a background thread, so the work is posted to the UI thread.
        // The flag must be set before performClick, which runs cardListener, or the click would be
        // ignored.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canClickSomething = true;  
                        card_back.performClick();
                    }
                });
            }
        }, 1000);

        //set card
        Bundle b = getIntent().getExtras();
        // A "current_card" extra shows that exact card; otherwise -1 makes setCard draw one at
        // random.
        if (b != null && b.containsKey("current_card")) {
            setCard(b.getInt("current_card"));
        } else {
            setCard(-1);
        }

        refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCard(-1);
            }
        };
        shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // Shares the displayed plain text, not the HTML the text came from.
                i.putExtra(Intent.EXTRA_TEXT, ((TextView) findViewById(R.id.text)).getText().toString());
                startActivity(Intent.createChooser(i, null));
            }
        };

        findViewById(R.id.imageView1).setOnClickListener(refreshListener);

        findViewById(R.id.imageView3).setOnClickListener(shareListener);

        findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "es" the link opens a web page; other languages open CategoryActivity, whose
                // result arrives in onActivityResult under request code 1000.
                if (language.equals("es")) {
                    String url = "http://www.card-readings.example";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Intent i = new Intent(MainActivity.this, CategoryActivity.class);
                    startActivityForResult(i, 1000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps a pending automatic flip from running after the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    // A missing extra falls back to GENERAL; a value matching no constant leaves
                    // currentCategory unchanged.
                    int newCategory = data.getIntExtra("chosen_category", Category.GENERAL.getValue());

                    for (Category c : Category.values()) {
                        if (c.getValue() == newCategory) {
                            currentCategory = c;
                            break;
                        }
                    }

                    Log.i("CardDebug", "update card with category: " + currentCategory);
                    // Redraws the stored card instead of drawing a new one, so only the text
                    // changes to the new category.
                    updateCard();
                }
                break;
        }
    }

    private void setCard(int currentCard) {

        if (currentCard < 0) {
            // nextInt(78) yields 0 to 77, which also becomes the suffix of the drawable name.
            currentCard = new Random().nextInt(78);
        }
        //write current card result to disk
        SharedPreferences prefs = getSharedPreferences("nl.drasator.yourtarot", MODE_PRIVATE);
        // commit writes synchronously; updateCard later reads this key, so the current card
        // survives a category change.
        prefs.edit().putInt("current_card", currentCard).commit();

        // Looks the image up by name at runtime, e.g. card 12 resolves to the drawable tarot_12.
        int resId = getResources().getIdentifier("tarot_" + currentCard, "drawable", getPackageName());
        card_front.setImageResource(resId);
        card_mini.setImageResource(resId);

        String[] cards = getCardsForLanguage();

        //fill text
        String text = getTextByLanguage(cards, currentCard);

        TextView tv = findViewById(R.id.text);
        // Entries are HTML; LinkMovementMethod makes the links inside them clickable.
        tv.setText(Html.fromHtml(text));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateCard() {
        SharedPreferences prefs = getSharedPreferences("nl.drasator.yourtarot", MODE_PRIVATE);
        // Falls back to card 0 if no card was ever stored.
        int currentCard = prefs.getInt("current_card", 0);
        int resId = getResources().getIdentifier("tarot_" + currentCard, "drawable", getPackageName());
        card_front.setImageResource(resId);
        card_mini.setImageResource(resId);

        String[] cards = getCardsForLanguage();

        //fill text
        String text = getTextByLanguage(cards, currentCard);

        TextView tv = findViewById(R.id.text);
        tv.setText(Html.fromHtml(text));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called before cardListener toggles isFirstImage, so the value read here describes the side
     * showing before the flip.
     */
    private void applyRotation(float start, float end) {
        // Find the center of image
        final float centerX = card_back.getWidth() / 2.0f;
        final float centerY = card_front.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation =
                new Flip3dAnimation(start, end, centerX, centerY);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // DisplayNextView gets the pre-flip side state along with both views.
        rotation.setAnimationListener(new DisplayNextView(isFirstImage, card_back, card_front));

        if (isFirstImage) {
            card_back.startAnimation(rotation);
        } else {
            card_front.startAnimation(rotation);
        }
    }

    private String[] getCardsForLanguage() {
        String[] cards;
        switch (language) {
            case "nl":
                cards = cards_nl;
                break;
            case "en":
                cards = cards_en;
                break;
            case "es":
                cards = cards_general_es;
                break;
            case "de":
                // German keeps general and category texts in separate arrays; the other languages
                // use one array covering all categories.
                if (currentCategory.getValue() == Category.GENERAL.getValue()) {
                    cards = cards_general_de;
                } else {
                    cards = cards_other_de;
                }
                break;
            default:
                cards = cards_en;
                break;
        }
        return cards;
    }

    private String getTextByLanguage(final String[] cards, final int currentCard) {
        String text;
        if (language.equals("es")) {
            // Spanish has one entry per card and ignores the category.
            text = cards[currentCard];
        } else if (language.equals("de")) {
            if (currentCategory.getValue() == Category.GENERAL.getValue()) {
                text = cards[currentCard];
            } else {
                // The other-category German array holds three entries per card. Card 5 with
                // WORK(2) gives 3*5 + 2 - 1 = 16.
                text = cards[((Category.AMOUNT.getValue() - 1 /*-1 for removing General*/) * currentCard) + currentCategory.getValue() - 1 /*-1 for array based*/];
            }
        } else {
            // Four entries per card, ordered by category value. Card 5 with LOVE(1) gives 4*5 + 1
            // = 21.
            text = cards[(Category.AMOUNT.getValue() * currentCard) + currentCategory.getValue()];
        }
        return text;
    }

    public enum Category {

        /**
         * AMOUNT is the category count used as the array stride in getTextByLanguage.
         */
        GENERAL(0), LOVE(1), WORK(2), SPIRITUALITY(3), AMOUNT(4);

        private final int value;

        private Category(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
