/*
 * Titanium application entry point that wires app metadata, stylesheet and modules together at
 * startup. onCreate runs the base setup, then installs the app info and stylesheet, each step
 * followed by a post hook. bootModules fills the shared modules list with built-in Titanium
 * modules and registers descriptive info for one extra module. requireModule builds that extra
 * module on demand when the base lookup returns nothing, and adds it to the same list.
 */
package com.calrevia.sn;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;

import ti.modules.titanium.analytics.AnalyticsModule;
import ti.modules.titanium.android.AndroidModule;
import ti.modules.titanium.api.APIModule;
import ti.modules.titanium.app.AppModule;
import ti.modules.titanium.database.DatabaseModule;
import ti.modules.titanium.filesystem.FilesystemModule;
import ti.modules.titanium.json.JSONModule;
import ti.modules.titanium.locale.LocaleModule;
import ti.modules.titanium.media.MediaModule;
import ti.modules.titanium.platform.PlatformModule;
import ti.modules.titanium.ui.UIModule;

/**
 * Application entry-point.
 */
public final class MemoqApplication extends TiApplication
{

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Assigned after super.onCreate(), and postAppInfo() comes right after so the new app info
		// is in place when it runs.
		appInfo = new MemoqAppInfo(this);
		postAppInfo();

		stylesheet = new ApplicationStylesheet();

		// Called last, once both appInfo and stylesheet have been set.
		postOnCreate();
	}

	protected void bootModules(TiContext tiContext)
	{
		modules.add(new DatabaseModule(tiContext));
		modules.add(new LocaleModule(tiContext));
		modules.add(new MediaModule(tiContext));
		modules.add(new AppModule(tiContext));
		modules.add(new AnalyticsModule(tiContext));
		modules.add(new JSONModule(tiContext));
		modules.add(new APIModule(tiContext));
		modules.add(new UIModule(tiContext));
		modules.add(new PlatformModule(tiContext));
		modules.add(new FilesystemModule(tiContext));
		modules.add(new AndroidModule(tiContext));

		// Only metadata is registered here and no instance is created; building the module is left
		// to requireModule.
		KrollModuleInfo admob = new KrollModuleInfo("admob",
			"com.studioclassics.admob",
			"2fa4573e-29b1-4f32-be23-935e7407e461",
			"0.1",
			"My module",
			"Your Name",
			"Specify your license",
			"Copyright (c) 2011 by Your Company");
		KrollModule.addModuleInfo(admob);
	}
	
	/**
	 * During startup, various parts of the app need to know about a module
	 * that might potentially not have been compiled into the app (optional). 
	 */
	@Override
	public KrollModule requireModule(TiContext tiContext, KrollModuleInfo info)
	{
		KrollModule m = super.requireModule(tiContext, info);
		
		// A null from the base lookup is the only case in which the fallback below is tried.
		if (m == null)
		{
			// Any other id leaves m null, so null is returned and nothing is added to modules.
			if ("com.studioclassics.admob".equals(info.getId())) {
				m = new com.studioclassics.admob.AdmobModule(tiContext);

 			}
			
			// Keeps null out of the list for unmatched ids; a newly built module joins the booted
			// ones in modules.
			if (m != null) {
     			modules.add(m);
			}
 		}
		
		return m;
	}

}
