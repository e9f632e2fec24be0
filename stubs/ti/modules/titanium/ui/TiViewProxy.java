// Stand-in for the framework's Android runtime (not served by any registry): a script object
// backed by an Android view.
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TiViewProxy extends KrollProxy
{
	protected final View view;

	public TiViewProxy(View view)
	{
		this.view = view;
	}

	public View getView()
	{
		return view;
	}

	public String getTitle()
	{
		Object title = get("title", this);
		return title instanceof String ? (String) title : null;
	}

	/** The place a window gives this view: its width, height, left and top where they are set. */
	LinearLayout.LayoutParams layoutParams()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size("width"), size("height"));
		params.leftMargin = Math.max(size("left"), 0);
		params.topMargin = Math.max(size("top"), 0);
		return params;
	}

	private int size(String name)
	{
		Object value = get(name, this);
		return value instanceof Number ? ((Number) value).intValue() : ViewGroup.LayoutParams.WRAP_CONTENT;
	}
}
