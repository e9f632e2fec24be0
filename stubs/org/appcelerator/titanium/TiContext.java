// Stand-in for the framework's Android runtime (not served by any registry): what modules are
// created with.
package org.appcelerator.titanium;

import android.content.Context;

public class TiContext
{
	private final Context androidContext;

	public TiContext(Context androidContext)
	{
		this.androidContext = androidContext;
	}

	public Context getAndroidContext()
	{
		return androidContext;
	}
}
