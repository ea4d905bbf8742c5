package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

/**
 * One route of the link router: match picks a target code from the URL (zero means the link is
 * not this plugin's), getEntryName names the fragment to open in the plugin named by getName,
 * getBundle gives that fragment's arguments and getExtra an extra string.
 */
public abstract class Plugin {

    /**
     * Returns zero when the link is not this plugin's; any other value is the target passed to the
     * three methods below.
     */
    public abstract int match(String url, Uri uri, Bundle bundle);

    public abstract String getName();

    protected abstract String getEntryName(String url, Uri uri, int target);

    /**
     * Hands back the caller's bundle, which may be null; subclasses add their arguments to it.
     */
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int target) {
        // The base class adds nothing, so a null bundle comes back as null.
        return bundle;
    }

    protected abstract String getExtra(String url, Uri uri, int target);
}
