// Stand-in for the framework's Android runtime (not served by any registry): a text area, an
// EditText whose value is its text.
package ti.modules.titanium.ui;

import org.appcelerator.titanium.TiRootActivity;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import android.widget.EditText;

public class TextAreaProxy extends TiViewProxy
{
	public TextAreaProxy(TiRootActivity activity)
	{
		super(new EditText(activity));
	}

	@Override
	public Object get(String name, Scriptable start)
	{
		return "value".equals(name) ? ((EditText) view).getText().toString() : super.get(name, start);
	}

	@Override
	public void put(String name, Scriptable start, Object value)
	{
		if ("value".equals(name)) {
			((EditText) view).setText(value == null ? "" : Context.toString(value));
		} else {
			super.put(name, start, value);
		}
	}
}
