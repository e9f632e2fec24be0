// Stand-in for the framework's Android runtime (not served by any registry): a tab group, which
// shows its active tab's window. Its tabs are a script array; a window added through a tab knows
// its tabGroup.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.TiRootActivity;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TabGroupProxy extends TiViewProxy
{
	private final TiRootActivity activity;

	public TabGroupProxy(TiRootActivity activity, NativeArray tabs)
	{
		super(new FrameLayout(activity));
		this.activity = activity;
		put("tabs", this, tabs);
		method("addTab", (cx, scope, args) -> {
			Scriptable tab = (Scriptable) args[0];
			tabs.put((int) tabs.getLength(), tabs, tab);
			Scriptable window = (Scriptable) ScriptableObject.getProperty(tab, "window");
			window.put("tabGroup", window, this);
			return null;
		});
		method("open", (cx, scope, args) -> {
			if (!has("activeTab", this)) {
				put("activeTab", this, tabs.get(0, tabs));
			}
			activity.openWindow(this);
			return null;
		});
	}

	@Override
	public void put(String name, Scriptable start, Object value)
	{
		super.put(name, start, value);
		if ("activeTab".equals(name) && value instanceof Scriptable) {
			WindowProxy window = activeWindow();
			((ViewGroup) view).removeAllViews();
			((ViewGroup) view).addView(window.view);
			activity.showTop();
			window.shown();
		}
	}

	@Override
	public String getTitle()
	{
		return activeWindow().getTitle();
	}

	private WindowProxy activeWindow()
	{
		return (WindowProxy) ScriptableObject.getProperty((Scriptable) get("activeTab", this), "window");
	}
}
