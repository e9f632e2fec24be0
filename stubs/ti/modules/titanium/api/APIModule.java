// Stand-in for the framework's Android runtime (not served by any registry): Titanium.API, which
// writes to the Android log.
package ti.modules.titanium.api;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Context;

import android.util.Log;

public class APIModule extends KrollModule
{
	private static final String LCAT = "TiAPI";

	public APIModule(TiContext tiContext)
	{
		super(tiContext);
		method("info", (cx, scope, args) -> {
			Log.i(LCAT, Context.toString(args[0]));
			return null;
		});
	}
}
