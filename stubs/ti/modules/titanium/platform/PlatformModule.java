// Stand-in for the framework's Android runtime (not served by any registry): Titanium.Platform,
// whose displayCaps give the display's size in pixels.
package ti.modules.titanium.platform;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

import android.util.DisplayMetrics;

public class PlatformModule extends KrollModule
{
	public PlatformModule(TiContext tiContext)
	{
		super(tiContext);
		DisplayMetrics metrics = tiContext.getAndroidContext().getResources().getDisplayMetrics();
		KrollProxy displayCaps = new KrollProxy();
		displayCaps.put("platformWidth", displayCaps, metrics.widthPixels);
		displayCaps.put("platformHeight", displayCaps, metrics.heightPixels);
		put("displayCaps", this, displayCaps);
	}
}
