/*
 * Opens the nested-list and asset-type selection screens directly from their intents. Each test
 * types a search, waits until the filtered list holds exactly one row, clicks that row and reads
 * the result the screen set. Each screen gets twelve options, so narrowing to one row shows that
 * the filter matched. No activity above the screen is involved, so the result is read from the
 * screen's own shadow.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.capture.intent.AssetTypeSelectionIntent;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.NestedListSelectionIntent;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.PathNode;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.AssetTypeOption;
import com.norvatra.dragon.network.fields.NestedListFieldOption;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The nested-list and asset-type screens: the choice found by searching is the one returned. */
@RunWith(RobolectricTestRunner.class)
public class ListSelectionScreensTest {

    /**
     * Builds the screen to resumed and runs the main looper so posted work is done before the test
     * acts.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Searches the options and returns the one row found. */
    private static View search(Activity activity, String text) throws InterruptedException {
        // Opens the search field before text can be typed into it.
        activity.findViewById(R.id.search_button).performClick();
        ((EditText) activity.findViewById(R.id.search_field)).setText(text);
        RecyclerView list = activity.findViewById(R.id.options_list);
        // Filtering may finish off the main thread. The loop polls up to 100 times, sleeping 10 ms
        // and running the looper each time, which is about one second.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        return row(list, 0);
    }

    /**
     * Lays the list out at 480 by 800 so its rows are bound. findViewHolderForAdapterPosition
     * returns null for a row that is not bound.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void nestedListReturnsThePathThroughTheOptionFoundBySearch() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ArrayList<NestedListFieldOption> regions = new ArrayList<>();
        // Regions 1 to 12; only Region 11 has a child level, "Feeder", with Feeder A and Feeder B.
        for (int i = 1; i <= 12; i++) {
            regions.add(new NestedListFieldOption("Region " + i, i != 11 ? null : new NestedListFieldOptions("Feeder",
                    new ArrayList<>(Arrays.asList(new NestedListFieldOption("Feeder A", null), new NestedListFieldOption("Feeder B", null))))));
        }
        // A history whose past path is "Region 3", handed to the screen with the options.
        PathNode history = new PathNode(5);
        history.insertPath(Collections.singletonList("Region 3"));
        NestedListSelectionActivity activity = open(NestedListSelectionActivity.class, new NestedListSelectionIntent(context,
                new NestedListFieldOptions("Region", regions), history, "owner", null));

        // "ion 11" matches Region 11 alone, where "ion 1" would also match Regions 1, 10 and 12,
        // which gives the single row search needs.
        TextView found = search(activity, "ion 11").findViewById(R.id.list_item_simple_text_label);
        assertEquals("Region 11", found.getText().toString());
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Region 11 is clicked the list shows its children, and row 1 is Feeder B.
        TextView feeder = row(activity.findViewById(R.id.options_list), 1).findViewById(R.id.list_item_simple_text_label);
        assertEquals("Feeder B", feeder.getText().toString());
        feeder.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("owner", FieldCaptureIntent.getFieldName(result.getExtras()));
        // The result is the full path from the top level down to the chosen leaf.
        assertEquals(Arrays.asList("Region 11", "Feeder B"),
                NestedListSelectionIntent.getSelectedItem(result.getExtras()).getSelectionValues());
    }

    @Test
    public void assetTypeReturnsTheTypeFoundBySearch() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        List<AssetTypeOption> types = new ArrayList<>();
        for (String title : new String[]{"Pole", "Anchor", "Guy wire", "Crossarm", "Insulator", "Streetlight",
                "Transformer", "Switch", "Meter", "Pedestal", "Vault", "Riser"}) {
            // Every option shares the id "pole" and one colour, so the "Transformer" returned
            // below can only have come from the title.
            types.add(new AssetTypeOption("pole", "#2E7D32", title, true));
        }
        AssetTypeSelectionActivity activity = open(AssetTypeSelectionActivity.class, new AssetTypeSelectionIntent(context,
                new AssetTypeFieldOptions("Asset type", types), new ArrayList<>(Collections.singletonList("Pole")), "asset", null));

        // The lower-case "transf" matches "Transformer", so the search does not depend on case.
        View found = search(activity, "transf");
        assertEquals("Transformer", ((TextView) found.findViewById(R.id.asset_type_title)).getText().toString());
        found.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("asset", FieldCaptureIntent.getFieldName(result.getExtras()));
        assertEquals("Transformer", AssetTypeSelectionIntent.getSelectedItem(result.getExtras()));
    }
}
