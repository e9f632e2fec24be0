// Stand-in for the framework's Android runtime (not served by any registry): an activity's options
// menu. add({title}) adds an Android menu item, whose proxy sets its icon and fires "click" when
// the item is tapped.
package ti.modules.titanium.android;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiRootActivity;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

import android.view.Menu;
import android.view.MenuItem;

public class MenuProxy extends KrollProxy
{
	public MenuProxy(Menu menu, TiRootActivity activity)
	{
		method("add", (cx, scope, args) -> {
			KrollProxy item = new KrollProxy().with(args);
			String title = Context.toString(ScriptableObject.getProperty(item, "title"));
			MenuItem menuItem = menu.add(Menu.NONE, activity.addMenuItem(item), Menu.NONE, title);
			item.method("setIcon", (cx2, scope2, icon) -> {
				menuItem.setIcon((int) Context.toNumber(icon[0]));
				return null;
			});
			return item;
		});
	}
}
