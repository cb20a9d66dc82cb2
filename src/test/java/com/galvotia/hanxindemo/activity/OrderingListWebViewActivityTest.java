/*
 * Robolectric tests for the web-view activity that takes a "link" extra. An https link is loaded
 * into its WebView, and its back button finishes the activity with Const.STORE_ORDER_LIST as the
 * result code. A file: link or a missing link leaves the WebView with no loaded URL.
 */
package com.galvotia.hanxindemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galvotia.hanxindemo.AppTest;
import com.galvotia.hanxindemo.R;
import com.galvotia.hanxindemo.util.Const;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderingListWebViewActivityTest extends AppTest {

    /**
     * Runs the activity through setup(), so it is created, started and resumed before any
     * assertion reads its views.
     */
    private Activity open(String link) {
        Intent intent = new Intent().putExtra("link", link);
        return Robolectric.buildActivity(OrderingListWebViewActivity.class, intent).setup().get();
    }

    private String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.order_list_webview_webview)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheWebLinkAndItsBackReturns10402() {
        Activity activity = open("https://shop.example/category/4");
        assertEquals("https://shop.example/category/4", loaded(activity));

        activity.findViewById(R.id.left_layout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Const.STORE_ORDER_LIST, shadowOf(activity).getResultCode());
    }

    @Test
    public void loadsNothingForAnotherScheme() {
        // A null last-loaded URL means loadUrl was never called on the WebView, for the file:
        // scheme and for an absent extra alike.
        assertNull(loaded(open("file:///data/data/secret.html")));
        assertNull(loaded(open(null)));
    }
}
