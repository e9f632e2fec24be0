// Stand-in for the framework's Android runtime (not served by any registry): runs an app script
// in a fresh scope whose Titanium (and Ti) object holds the booted modules.
package org.appcelerator.titanium;

import java.lang.reflect.InvocationTargetException;

import org.appcelerator.kroll.KrollModule;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class TiScriptRunner
{
	/** The window the script that runs next was opened for; null for the root script. */
	private static Scriptable window;

	private TiScriptRunner()
	{
	}

	/** Runs the app's compiled script for a window's url: the class <app id>.js.<name>. */
	public static void run(String url, Scriptable forWindow)
	{
		String name = TiApplication.getInstance().getAppInfo().getId() + ".js." + url.replaceFirst("\\.js$", "");
		Scriptable previous = window;
		window = forWindow;
		try {
			Class.forName(name).getMethod("main", String[].class).invoke(null, (Object) new String[] { url });
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		} finally {
			window = previous;
		}
	}

	public static void main(Script script, String[] args)
	{
		TiApplication app = TiApplication.getInstance();
		Context cx = Context.enter();
		try {
			ScriptableObject scope = cx.initStandardObjects();
			Scriptable titanium = cx.newObject(scope);
			for (KrollModule module : app.getModules()) {
				// The script's own view of the module: what it sets there stays with this script.
				Scriptable view = cx.newObject(scope);
				view.setPrototype(module);
				titanium.put(module.getName(), titanium, view);
			}
			Scriptable ui = (Scriptable) titanium.get("UI", titanium);
			ui.put("currentWindow", ui, window);
			Scriptable android = (Scriptable) titanium.get("Android", titanium);
			android.put("currentActivity", android, app.getCurrentActivity().getProxy());
			scope.put("Titanium", scope, titanium);
			scope.put("Ti", scope, titanium);
			script.exec(cx, scope);
		} finally {
			Context.exit();
		}
	}
}
