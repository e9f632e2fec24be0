// Stand-in for the framework's Android runtime (not served by any registry): Titanium.UI, whose
// windows, buttons, text areas, alert dialogs and tab groups are plain Android widgets on the
// running activity. The runner gives each script its currentWindow.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiRootActivity;
import org.mozilla.javascript.NativeArray;

public class UIModule extends KrollModule
{
	public UIModule(TiContext tiContext)
	{
		super(tiContext);
		put("INPUT_BORDERSTYLE_ROUNDED", this, 1);
		method("createWindow", (cx, scope, args) -> new WindowProxy(activity()).with(args));
		method("createButton", (cx, scope, args) -> new ButtonProxy(activity()).with(args));
		method("createTextArea", (cx, scope, args) -> new TextAreaProxy(activity()).with(args));
		method("createAlertDialog", (cx, scope, args) -> new AlertDialogProxy(activity()).with(args));
		method("createTabGroup", (cx, scope, args) -> new TabGroupProxy(activity(), (NativeArray) cx.newArray(scope, 0)).with(args));
		method("createTab", (cx, scope, args) -> new KrollProxy().with(args));
	}

	private static TiRootActivity activity()
	{
		return TiApplication.getInstance().getCurrentActivity();
	}
}
