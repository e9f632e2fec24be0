// Stand-in for the framework's Android runtime (not served by any registry): Titanium.Filesystem, which this app's scripts do not use.
package ti.modules.titanium.filesystem;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class FilesystemModule extends KrollModule
{
	public FilesystemModule(TiContext tiContext)
	{
		super(tiContext);
	}
}
