// The 5+ runtime's part: creates the registered feature and calls -Daction with -Dargs from a page.
package com.example.H5PlusPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.*;

import io.dcloud.common.DHInterface.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class PluginHost {
    @Test
    public void run() throws Exception {
        // Sends Log output to stdout so that it appears next to the printed results.
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        IWebview webview = new IWebview() {
            public Context getContext() { return page; }
            public Activity getActivity() { return page; }
            public void evalJS(String script) { System.out.println(script); }
        };
        // The first feature element in the assets' dcloud_properties.xml names the plugin class,
        // which is then built with its no-argument constructor; if there is no such element,
        // item(0) is null and getAttribute throws.
        Element feature = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(page.getAssets().open("data/dcloud_properties.xml")).getElementsByTagName("feature").item(0);
        StandardFeature plugin = (StandardFeature) Class.forName(feature.getAttribute("value")).getDeclaredConstructor().newInstance();
        plugin.onStart(page, new Bundle(), new String[0]);
        // The action property must name a public method that takes an IWebview and a JSONArray;
        // args defaults to an empty array, and an unset action makes getMethod throw.
        Object ret = plugin.getClass().getMethod(System.getProperty("action"), IWebview.class, JSONArray.class)
                .invoke(plugin, webview, new JSONArray(System.getProperty("args", "[]")));
        // Synchronous methods return their result here; asynchronous ones return null and answer
        // through evalJS, which prints the script.
        if (ret != null) {
            System.out.println(ret);
        }
        // Thirty rounds of idling the main looper and sleeping 100 ms give background work about
        // three seconds to post its callbacks and toasts.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Prints the first activity the plugin started from the page, such as a call, a picture
        // request or a live push.
        Intent started = shadowOf(page).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }
}
