// Stand-in for the framework's Android runtime (not served by any registry): Titanium.Media, which this app's scripts do not use.
package ti.modules.titanium.media;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class MediaModule extends KrollModule
{
	public MediaModule(TiContext tiContext)
	{
		super(tiContext);
	}
}
