// Stand-in for the framework's Android runtime (not served by any registry): the activity that
// runs the app's root script, Resources/app.js, shows the windows that scripts open and builds
// the options menu through the script's onCreateOptionsMenu.
package org.appcelerator.titanium;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;

import ti.modules.titanium.android.MenuProxy;
import ti.modules.titanium.ui.TiViewProxy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class TiRootActivity extends Activity
{
	private final KrollProxy proxy = new KrollProxy();
	private final Deque<TiViewProxy> windows = new ArrayDeque<>();
	private final Map<Integer, KrollProxy> menuItems = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiApplication.getInstance().setCurrentActivity(this);
		String source;
		try (InputStream in = TiRootActivity.class.getClassLoader().getResourceAsStream("Resources/app.js")) {
			source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Resources/app.js", e);
		}
		Context cx = Context.enter();
		try {
			// Scripts that are not compiled run interpreted.
			cx.setOptimizationLevel(-1);
			TiScriptRunner.main(cx.compileString(source, "app.js", 1, null), new String[] { "app.js" });
		} finally {
			Context.exit();
		}
	}

	/** What scripts see as Ti.Android.currentActivity. */
	public KrollProxy getProxy()
	{
		return proxy;
	}

	public void openWindow(TiViewProxy window)
	{
		windows.push(window);
		showTop();
	}

	/** Takes a window off the screen, giving it back to the window beneath. */
	public void closeWindow(TiViewProxy window)
	{
		windows.remove(window);
		View view = window.getView();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		showTop();
	}

	/** Shows the topmost open window, with its title. */
	public void showTop()
	{
		TiViewProxy top = windows.peek();
		if (top == null) {
			return;
		}
		if (top.getView().getParent() == null) {
			setContentView(top.getView());
		}
		if (top.getTitle() != null) {
			setTitle(top.getTitle());
		}
	}

	/** Registers a menu item's proxy, answering the item id it gets. */
	public int addMenuItem(KrollProxy item)
	{
		menuItems.put(menuItems.size() + 1, item);
		return menuItems.size();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menuItems.clear();
		Object builder = proxy.get("onCreateOptionsMenu", proxy);
		if (builder instanceof Callable) {
			NativeObject event = new NativeObject();
			event.put("menu", event, new MenuProxy(menu, this));
			KrollProxy.callFunction((Callable) builder, proxy, event);
		}
		return menu.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		KrollProxy itemProxy = menuItems.get(item.getItemId());
		if (itemProxy == null) {
			return super.onOptionsItemSelected(item);
		}
		itemProxy.fireEvent("click", null);
		return true;
	}
}
