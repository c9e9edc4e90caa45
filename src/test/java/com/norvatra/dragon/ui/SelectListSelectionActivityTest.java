/*
 * Checks that SelectListSelectionActivity returns the option the user finds by searching. Twelve
 * crossarm options are passed through ListStateBundles with crossarm-3 already chosen. The test
 * opens search and types "arm 11", then waits for the list to narrow to one row. It lays the list
 * out, clicks the row, and reads the chosen value from the result.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.capture.intent.ListStateBundles;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fields.SelectListFieldOption;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The select-list screen: the option found by searching is the one returned. */
@RunWith(RobolectricTestRunner.class)
public class SelectListSelectionActivityTest {

    @Test
    public void returnsTheOptionFoundBySearch() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        List<SelectListFieldOption> values = new ArrayList<>();
        // Options are labelled "Crossarm 1" to "Crossarm 12", with values "crossarm-1" to
        // "crossarm-12".
        for (int i = 1; i <= 12; i++) {
            values.add(new SelectListFieldOption("Crossarm " + i, "crossarm-" + i));
        }
        SelectListFieldOptions options = new SelectListFieldOptions("Crossarm", values);
        SelectListSelectionActivity activity = Robolectric.buildActivity(SelectListSelectionActivity.class,
                new ListStateBundles(context, options, new ArrayList<>(Collections.singletonList("crossarm-3")), "crossarm", null))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.search_button).performClick();
        ((EditText) activity.findViewById(R.id.search_field)).setText("arm 11");
        RecyclerView list = activity.findViewById(R.id.options_list);
        // Filtering may finish after the text change, so the loop polls up to 100 times, 10 ms
        // apart.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is measured and laid out by hand so it binds its rows. Without that,
        // findViewHolderForAdapterPosition would find no holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_simple_text_label);
        assertEquals("Crossarm 11", row.getText().toString());
        // Clicking the row sets the result straight away, so no waiting is needed before reading
        // it.
        row.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("crossarm-11", ListStateBundles.getSelectedItem(shadowOf(activity).getResultIntent().getExtras()).getValue());
    }
}
