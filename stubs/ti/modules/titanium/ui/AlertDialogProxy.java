// Stand-in for the framework's Android runtime (not served by any registry): an Android
// AlertDialog with its message and one button per name, in order; a tap on a button fires "click"
// with that button's index.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiRootActivity;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import android.app.AlertDialog;

public class AlertDialogProxy extends KrollProxy
{
	private static final int[] BUTTONS = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
		AlertDialog.BUTTON_NEUTRAL };

	private AlertDialog dialog;

	public AlertDialogProxy(TiRootActivity activity)
	{
		method("show", (cx, scope, args) -> {
			dialog = new AlertDialog.Builder(activity)
				.setMessage(Context.toString(ScriptableObject.getProperty(this, "message"))).create();
			Object[] names = cx.getElements((Scriptable) ScriptableObject.getProperty(this, "buttonNames"));
			for (int i = 0; i < names.length; i++) {
				NativeObject event = new NativeObject();
				event.put("index", event, i);
				dialog.setButton(BUTTONS[i], Context.toString(names[i]), (d, which) -> fireEvent("click", event));
			}
			dialog.show();
			return null;
		});
		method("hide", (cx, scope, args) -> {
			if (dialog != null) {
				dialog.dismiss();
			}
			return null;
		});
	}
}
