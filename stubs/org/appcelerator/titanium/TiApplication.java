// Stand-in for the framework's Android runtime (not served by any registry): the Application that
// holds the app's metadata and modules, and boots them at start-up.
package org.appcelerator.titanium;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;

import android.app.Application;
import android.util.Log;

public abstract class TiApplication extends Application
{
	private static final String LCAT = "TiApplication";
	private static TiApplication instance;

	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	protected final List<KrollModule> modules = new ArrayList<>();
	private final TiProperties systemProperties = new TiProperties();
	private TiRootActivity currentActivity;

	public static TiApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public TiProperties getSystemProperties()
	{
		return systemProperties;
	}

	public ITiAppInfo getAppInfo()
	{
		return appInfo;
	}

	public TiStylesheet getStylesheet()
	{
		return stylesheet;
	}

	public List<KrollModule> getModules()
	{
		return modules;
	}

	public TiRootActivity getCurrentActivity()
	{
		return currentActivity;
	}

	void setCurrentActivity(TiRootActivity activity)
	{
		currentActivity = activity;
	}

	protected void postAppInfo()
	{
		Log.i(LCAT, appInfo.getName() + " " + appInfo.getVersion() + " (" + appInfo.getId() + ")");
	}

	/** Boots the modules, then asks for each module that was described. */
	protected void postOnCreate()
	{
		TiContext tiContext = new TiContext(this);
		bootModules(tiContext);
		for (KrollModuleInfo info : KrollModule.getModuleInfos()) {
			requireModule(tiContext, info);
		}
	}

	protected abstract void bootModules(TiContext tiContext);

	/** Finds a booted module by its id; null when there is none. */
	public KrollModule requireModule(TiContext tiContext, KrollModuleInfo info)
	{
		for (KrollModule module : modules) {
			if (module.getId().equals(info.getId())) {
				return module;
			}
		}
		return null;
	}
}
