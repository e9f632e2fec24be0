/*
 * Reports fixed application metadata to the Titanium runtime through the ITiAppInfo interface,
 * with each getter returning a constant. Constructing it also writes the deploy type into the
 * application's system properties, so the TiApplication passed in must already be able to hand out
 * those properties.
 */
package com.belsafen.sn;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class MemoqAppInfo implements ITiAppInfo {
    private static final String LCAT = "AppInfo";

    public MemoqAppInfo(TiApplication app) {
        // Runs on every construction and sets ti.deploytype to production in the application's
        // properties.
        app.getSystemProperties().setString("ti.deploytype", "production");
    }

    @Override
    public String getId() {
        return "com.belsafen.sn";
    }

    @Override
    public String getName() {
        return "Memoq";
    }

    @Override
    public String getVersion() {
        return "0.0.1";
    }

    @Override
    public String getPublisher() {
        return "hanako";
    }

    @Override
    public String getUrl() {
        return "http://";
    }

    @Override
    public String getCopyright() {
        return "2011 by hanako";
    }

    @Override
    public String getDescription() {
        return "not specified";
    }

    @Override
    public String getIcon() {
        return "Notepad.png";
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public String getGUID() {
        // Fixed identifier string returned as is; nothing here computes or checks it.
        return "3eac836b-4156-4772-b2df-b82666589b9b";
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isNavBarHidden() {
        return false;
    }
}
