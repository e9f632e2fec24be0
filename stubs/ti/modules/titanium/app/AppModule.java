// Stand-in for the framework's Android runtime (not served by any registry): Titanium.App, app-wide
// events (addEventListener and fireEvent, as on every proxy).
package ti.modules.titanium.app;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AppModule extends KrollModule
{
	public AppModule(TiContext tiContext)
	{
		super(tiContext);
	}
}
