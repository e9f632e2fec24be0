// Stand-in for the framework's Android runtime (not served by any registry): a window, a vertical
// layout that open() puts on the activity's screen. A window with a url runs the app's script for
// it the first time it is shown.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.TiScriptRunner;

import android.widget.LinearLayout;

public class WindowProxy extends TiViewProxy
{
	private boolean scriptRun;

	public WindowProxy(TiRootActivity activity)
	{
		super(new LinearLayout(activity));
		((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
		method("add", (cx, scope, args) -> {
			TiViewProxy child = (TiViewProxy) args[0];
			((LinearLayout) view).addView(child.view, child.layoutParams());
			return null;
		});
		method("open", (cx, scope, args) -> {
			activity.openWindow(this);
			shown();
			return null;
		});
		method("close", (cx, scope, args) -> {
			activity.closeWindow(this);
			return null;
		});
	}

	void shown()
	{
		Object url = get("url", this);
		if (!scriptRun && url instanceof String) {
			scriptRun = true;
			TiScriptRunner.run((String) url, this);
		}
	}
}
