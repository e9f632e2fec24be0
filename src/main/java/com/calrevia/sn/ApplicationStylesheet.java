/*
 * Stylesheet object for the app; all behavior comes from TiStylesheet.
 */
package com.calrevia.sn;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet
{

	public ApplicationStylesheet()
	{
		super();

        }

}
