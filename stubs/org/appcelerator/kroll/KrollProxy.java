// Stand-in for the framework's Android runtime (not served by any registry): the object a script
// sees. Properties read back as a script sets them; methods have Java bodies; events reach the
// listeners added for their name.
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class KrollProxy extends ScriptableObject
{
	/** The Java body of a method that scripts call. */
	public interface Method
	{
		Object call(Context cx, Scriptable scope, Object[] args);
	}

	private final Map<String, List<Callable>> listeners = new HashMap<>();

	public KrollProxy()
	{
		method("addEventListener", (cx, scope, args) -> {
			addEventListener(Context.toString(args[0]), (Callable) args[1]);
			return null;
		});
		method("fireEvent", (cx, scope, args) -> {
			fireEvent(Context.toString(args[0]), args.length > 1 ? args[1] : null);
			return null;
		});
	}

	@Override
	public String getClassName()
	{
		return getClass().getSimpleName();
	}

	public void method(String name, Method body)
	{
		defineProperty(name, new BaseFunction() {
			@Override
			public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
			{
				try {
					return body.call(cx, scope, args);
				} catch (RuntimeException e) {
					// Java errors reach scripts as script errors, which they can catch.
					throw Context.throwAsScriptRuntimeEx(e);
				}
			}
		}, DONTENUM);
	}

	/** Copies the properties a script created this object with. */
	public KrollProxy with(Object[] args)
	{
		if (args.length > 0 && args[0] instanceof Scriptable) {
			Scriptable props = (Scriptable) args[0];
			for (Object id : props.getIds()) {
				put(id.toString(), this, ScriptableObject.getProperty(props, id.toString()));
			}
		}
		return this;
	}

	public void addEventListener(String name, Callable listener)
	{
		listeners.computeIfAbsent(name, n -> new ArrayList<>()).add(listener);
	}

	public void fireEvent(String name, Object data)
	{
		for (Callable listener : new ArrayList<>(listeners.getOrDefault(name, List.of()))) {
			callFunction(listener, this, data);
		}
	}

	/** Calls a script function from Android, inside a Rhino context. */
	public static Object callFunction(Callable function, Scriptable thisObj, Object... args)
	{
		Context cx = Context.enter();
		try {
			Scriptable scope = function instanceof Scriptable
				? ScriptableObject.getTopLevelScope((Scriptable) function) : thisObj;
			return function.call(cx, scope, thisObj, args);
		} finally {
			Context.exit();
		}
	}
}
