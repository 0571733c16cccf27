/*
 * Robolectric tests of the statement screen, opened by tapping the statement row on the membership
 * screen. Each test first shapes the test server's JSON data: the theme's columns, the user's
 * passbook, or the user record itself. It does this before statement() opens the screen, because
 * the screen reads that data when it is built. The list fills in asynchronously, so each test
 * waits for the row count or the no-data text before asserting.
 */
package com.lanvevio.valteTo.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.StandInTest;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.utilities.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyStatementTest extends StandInTest {

    /** Opens MemeberShip as the home does and taps its statement row. */
    private MyStatement statement() {
        // The test asserts the class of the started intent, so the tap itself is part of what is
        // tested. The screen is then built from that same intent, so any extras the row adds reach
        // it.
        MemeberShip membership = Robolectric.buildActivity(MemeberShip.class).setup().get();
        membership.findViewById(R.id.my_statement_lay).performClick();
        Intent intent = shadowOf(membership).getNextStartedActivity();
        assertEquals(MyStatement.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyStatement.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theStatementRowListsPassbookRowsInTheThemesColumns() throws Exception {
        // The theme grants only these three columns. The date, credits and comment cells should
        // show, and the header's time and second column are expected to be hidden.
        JsonArray columns = new JsonArray();
        columns.add("date");
        columns.add("credits");
        columns.add("comment");
        server.data().getAsJsonObject("theme").add("passbook_params_permission", columns);
        login("9876543210");
        // The redemption runs synchronously before the screen opens. It adds a second passbook
        // entry after the joining bonus, and the statement then shows that entry with -50 credits.
        new ApiManager().service.rewardsRedeem("1", 1001, "2584642").execute();
        JsonArray passbook = server.data().getAsJsonObject("users").getAsJsonObject("9876543210").getAsJsonArray("passbook");
        // The newest entry is given a fixed date, so its cell can be compared with
        // App.getDataTHformat applied to the same input.
        passbook.get(passbook.size() - 1).getAsJsonObject().addProperty("date", "2005-03-07");
        MyStatement screen = statement();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        waitFor("two passbook rows", () -> rows.getChildCount() == 2);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());
        // Child 0 holds the redemption and child 1 the joining bonus, so the list is ordered
        // newest first.
        View newest = rows.getChildAt(0);
        assertEquals(App.getDataTHformat("2005-03-07"), text(newest.findViewById(R.id.tv_1)));
        assertEquals("-50", text(newest.findViewById(R.id.tv_5)));
        assertEquals("Claimed Free Cappuccino", text(newest.findViewById(R.id.tv_7)));
        assertEquals(View.GONE, newest.findViewById(R.id.tv_2).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.tv_6).getVisibility());
        assertEquals("Joining bonus", text(rows.getChildAt(1).findViewById(R.id.tv_7)));
    }

    @Test
    public void anEmptyOrFailedStatementShowsTheNoDataText() throws Exception {
        login("9876543210");
        JsonObject user = server.data().getAsJsonObject("users").getAsJsonObject("9876543210");
        // An empty passbook here and a missing user below must both end in the same no-data text,
        // with the list hidden.
        user.add("passbook", new JsonArray());
        MyStatement empty = statement();
        TextView emptyView = empty.findViewById(R.id.empty_view);
        waitFor("the no-data text", () -> "Nothing here yet".equals(text(emptyView)));
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());

        // An unknown user: the stand-in answers with an error.
        server.data().getAsJsonObject("users").remove("9876543210");
        MyStatement failed = statement();
        TextView failedView = failed.findViewById(R.id.empty_view);
        waitFor("the no-data text", () -> "Nothing here yet".equals(text(failedView)));
        assertEquals(View.VISIBLE, failedView.getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.recyclerView).getVisibility());
    }
}
