// Stand-in for the framework's Android runtime (not served by any registry): Titanium.Android,
// whose R is Android's own (R.drawable.ic_menu_edit is Android's id). The runner gives each script
// its currentActivity.
package ti.modules.titanium.android;

import java.lang.reflect.Field;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class AndroidModule extends KrollModule
{
	public AndroidModule(TiContext tiContext)
	{
		super(tiContext);
		KrollProxy r = new KrollProxy();
		for (Class<?> type : android.R.class.getClasses()) {
			KrollProxy ids = new KrollProxy();
			for (Field field : type.getFields()) {
				if (field.getType() == int.class) {
					try {
						ids.put(field.getName(), ids, field.getInt(null));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			r.put(type.getSimpleName(), r, ids);
		}
		put("R", this, r);
	}
}
