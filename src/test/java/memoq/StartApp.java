/*
 * Launches each app's activity under Robolectric and prints to standard output which application
 * started it, the title, the view tree under the content view and the options menu items, marking
 * those that have an icon. Nothing is asserted; the two methods differ only in the launcher and,
 * for belsafen, the application class that Config names.
 */
package memoq;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app under Robolectric as Android does, and prints what it shows: the views on screen
 * and the options menu. Run by README's start commands, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void calrevia()
	{
		show(com.calrevia.sn.MemoqActivity.class);
	}

	@Test
	@Config(application = com.belsafen.sn.MemoqApplication.class)
	public void belsafen()
	{
		show(com.belsafen.sn.MemoqActivity.class);
	}

	private static void show(Class<? extends Activity> launcher)
	{
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		System.out.println(activity.getApplication().getClass().getName() + " started " + launcher.getName());
		System.out.println("title: " + activity.getTitle());
		print(activity.findViewById(android.R.id.content), "");
		Menu menu = shadowOf(activity).getOptionsMenu();
		// The menu can be null, so the null check is part of the loop condition.
		for (int i = 0; menu != null && i < menu.size(); i++) {
			System.out.println("menu item: " + menu.getItem(i).getTitle()
				+ (menu.getItem(i).getIcon() != null ? " (icon)" : ""));
		}
	}

	private static void print(View view, String indent)
	{
		// TextViews, including buttons and edit fields, show their text in quotes; each level of
		// nesting indents two more spaces.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
