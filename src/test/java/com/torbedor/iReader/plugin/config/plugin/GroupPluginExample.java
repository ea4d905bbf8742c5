package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stands in for the app's link router, which is not part of this code: routes each link of the
 * system property "links" (separated by spaces) through GroupPlugin and prints the route.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPluginExample {

    @Test
    public void route() {
        Plugin plugin = new GroupPlugin();
        // A limit of -1 keeps trailing empty strings, so doubled or trailing spaces give empty
        // links that are still routed. An unset property gives one empty link.
        for (String url : System.getProperty("links", "").split(" ", -1)) {
            Uri uri = Uri.parse(url);
            int target = plugin.match(url, uri, null);
            System.out.println("link \"" + url + "\" -> target " + target);
            // Zero means the link is not this plugin's, so the other methods are not called with
            // it.
            if (target == 0) {
                System.out.println("  not taken by " + plugin.getName());
                continue;
            }
            System.out.println("  plugin " + plugin.getName() + ", entry " + plugin.getEntryName(url, uri, target)
                    + ", arguments " + plugin.getBundle(url, uri, null, target)
                    + ", extra " + plugin.getExtra(url, uri, target));
        }
    }
}
