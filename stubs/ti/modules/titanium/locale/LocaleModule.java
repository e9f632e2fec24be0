// Stand-in for the framework's Android runtime (not served by any registry): Titanium.Locale, which this app's scripts do not use.
package ti.modules.titanium.locale;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class LocaleModule extends KrollModule
{
	public LocaleModule(TiContext tiContext)
	{
		super(tiContext);
	}
}
