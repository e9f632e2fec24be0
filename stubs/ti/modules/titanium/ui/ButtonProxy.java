// Stand-in for the framework's Android runtime (not served by any registry): a button showing its
// title; a tap fires "click".
package ti.modules.titanium.ui;

import org.appcelerator.titanium.TiRootActivity;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import android.widget.Button;

public class ButtonProxy extends TiViewProxy
{
	public ButtonProxy(TiRootActivity activity)
	{
		super(new Button(activity));
		view.setOnClickListener(v -> fireEvent("click", null));
	}

	@Override
	public void put(String name, Scriptable start, Object value)
	{
		super.put(name, start, value);
		if ("title".equals(name)) {
			((Button) view).setText(Context.toString(value));
		}
	}
}
