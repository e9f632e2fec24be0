// Stand-in for the framework's Android runtime (not served by any registry): a module, seen by
// scripts as Titanium.<name>, and the register of optional modules described at start-up.
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.TiContext;

public class KrollModule extends KrollProxy
{
	private static final Map<String, KrollModuleInfo> moduleInfos = new LinkedHashMap<>();

	protected final TiContext tiContext;

	public KrollModule(TiContext tiContext)
	{
		this.tiContext = tiContext;
	}

	public static void addModuleInfo(KrollModuleInfo info)
	{
		moduleInfos.put(info.getId(), info);
	}

	public static List<KrollModuleInfo> getModuleInfos()
	{
		return new ArrayList<>(moduleInfos.values());
	}

	/** A module's id is the package it lives in. */
	public String getId()
	{
		String name = getClass().getName();
		return name.substring(0, name.lastIndexOf('.'));
	}

	/** The name scripts see it under: its class name without "Module". */
	public String getName()
	{
		return getClass().getSimpleName().replaceFirst("Module$", "");
	}
}
