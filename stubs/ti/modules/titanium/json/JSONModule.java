// Stand-in for the framework's Android runtime (not served by any registry): Titanium.JSON, which this app's scripts do not use.
package ti.modules.titanium.json;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class JSONModule extends KrollModule
{
	public JSONModule(TiContext tiContext)
	{
		super(tiContext);
	}
}
