// Stand-in for the framework's Android runtime (not served by any registry): named string
// properties kept by the app.
package org.appcelerator.titanium;

import java.util.HashMap;
import java.util.Map;

public class TiProperties
{
	private final Map<String, String> values = new HashMap<>();

	public void setString(String key, String value)
	{
		values.put(key, value);
	}

	public String getString(String key, String defaultValue)
	{
		return values.getOrDefault(key, defaultValue);
	}
}
