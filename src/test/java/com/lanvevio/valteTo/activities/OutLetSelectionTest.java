/*
 * Robolectric test of switching outlets. The home's header opens the outlet list, the current
 * outlet is marked, and picking another outlet stores it and makes the home show it. The home's
 * controller is paused and stopped while the list is open, then restarted. The home therefore goes
 * through the same lifecycle as when the list covers it and then closes.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutLetSelectionTest extends StandInTest {

    /**
     * This measures and lays out the window at a fixed 1080 by 1920, so the lists create their
     * child views before getChildAt reads them.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * This reads the color of the row's plain-color background; the cast assumes the background is
     * a ColorDrawable.
     */
    private static int background(RecyclerView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.tot).getBackground()).getColor();
    }

    @Test
    public void theHeaderOpensTheOutletsWithTheCurrentOneMarkedAndATapReloadsTheHomeForIt() throws Exception {
        login("9876543210");
        ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        final MainHomeActivity home = controller.get();
        final TextView outletName = home.findViewById(R.id.outletname);
        waitFor("the first outlet", () -> outletName.getText().toString().startsWith("Sample Cafe Bandra"));

        home.findViewById(R.id.out_let_select).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(OutLetSelection.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();

        OutLetSelection selection = Robolectric.buildActivity(OutLetSelection.class, intent).setup().get();
        RecyclerView list = selection.findViewById(R.id.recyclerView);
        layOut(selection.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the current outlet and is marked with the button color; the other row stays
        // white.
        assertEquals(selection.getResources().getColor(R.color.btn_background), background(list, 0));
        assertEquals(selection.getResources().getColor(R.color.white), background(list, 1));

        list.getChildAt(1).findViewById(R.id.tot).performClick();
        assertTrue(selection.isFinishing());
        // The tap alone stores outlet 102 and finishes the list.
        assertEquals(102, App.getMyOulet().id);

        // The home's name and specialities are checked only after restart and resume, where the
        // home picks up the stored outlet.
        controller.restart().resume();
        waitFor("the home of outlet 102", () -> outletName.getText().toString().startsWith("Sample Cafe Koregaon Park"));
        assertEquals(102, App.getMyOulet().id);
        // Its specialities replace those of outlet 101.
        RecyclerView specialities = home.findViewById(R.id.recyclerView);
        layOut(home.getWindow().getDecorView());
        assertEquals("Sourdough Loaf", ((TextView) specialities.getChildAt(0).findViewById(R.id.heading)).getText().toString());
    }
}
