package memoq;

import org.robolectric.annotation.Config;

import android.app.Activity;

/** com.belsafen.sn, the same app under another name, with its own application. */
@Config(application = com.belsafen.sn.MemoqApplication.class)
public class BelsafenTest extends MemoqJobs
{
	@Override
	protected Class<? extends Activity> launcher()
	{
		return com.belsafen.sn.MemoqActivity.class;
	}
}
