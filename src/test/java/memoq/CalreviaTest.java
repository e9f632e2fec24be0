package memoq;

import android.app.Activity;

/** com.calrevia.sn, whose application and launcher come from the manifest. */
public class CalreviaTest extends MemoqJobs
{
	@Override
	protected Class<? extends Activity> launcher()
	{
		return com.calrevia.sn.MemoqActivity.class;
	}
}
