/*
 * Shows the reading categories as a list and returns the tapped one to the activity that started
 * it for a result, as the category's value under "chosen_category".
 */
package nl.drasator.yourtarot;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// Lists the categories in value order and hands the tapped one back as "chosen_category".
public class CategoryActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.categories)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row position indexes Category.values(), so the string array must stay in enum order;
        // tapping row 1 sends values()[1].getValue(), which the tests read back as the love
        // reading.
        setResult(RESULT_OK, new Intent().putExtra("chosen_category",
                MainActivity.Category.values()[position].getValue()));
        // Closing the picker delivers the result to the caller's onActivityResult.
        finish();
    }
}
