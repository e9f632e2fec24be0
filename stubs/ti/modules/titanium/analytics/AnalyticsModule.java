// Stand-in for the framework's Android runtime (not served by any registry): Titanium.Analytics, which this app's scripts do not use.
package ti.modules.titanium.analytics;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AnalyticsModule extends KrollModule
{
	public AnalyticsModule(TiContext tiContext)
	{
		super(tiContext);
	}
}
