/*
 * Launch activity for the app; its behavior is inherited from TiRootActivity.
 */
package com.belsafen.sn;

import org.appcelerator.titanium.TiRootActivity;

public final class MemoqActivity extends TiRootActivity
{

}
