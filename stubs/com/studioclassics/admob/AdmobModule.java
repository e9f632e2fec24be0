// Stand-in for the admob ad module, an ad service that is not rebuilt here: it is created with a
// TiContext and shows no ads.
package com.studioclassics.admob;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class AdmobModule extends KrollModule
{
	public AdmobModule(TiContext tiContext)
	{
		super(tiContext);
	}
}
