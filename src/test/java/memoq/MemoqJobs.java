/*
 * Starts the app under Robolectric through the launcher activity a subclass names, then checks
 * what reaches Android: the application's metadata and module list, the views on screen, the
 * options menu, dialogs, log lines and rows of the calrevia SQLite database. Memos are written
 * straight into the contents table before launch, and their keys kept in older and newer so rows
 * can be read back later. launch() hooks the App module's custom and reload events only after
 * setup has returned, so events fired during start-up are not recorded.
 */
package memoq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ti.modules.titanium.app.AppModule;

/**
 * The jobs of the app, started as Android starts it. Each package runs these through a subclass
 * that names its application and launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MemoqJobs
{
	/**
	 * The id of the admob module: KrollModule.getId answers a module's package name, so this is
	 * compared with that.
	 */
	private static final String ADMOB = "com.studioclassics.admob";

	/**
	 * Holds the data argument of the last App event of each name, so a second event of a name
	 * replaces the first; JUnit makes a new instance for each test, so it starts empty.
	 */
	private final Map<String, Object> events = new HashMap<>();
	/**
	 * Keys of the two memos launchWithTwoMemos inserts; newer is inserted second.
	 */
	private long older;
	private long newer;

	protected abstract Class<? extends Activity> launcher();

	@Test
	public void appStartSetsAppInfoPropertiesAndModules()
	{
		// The application class and the app id both follow the launcher's package, so each
		// subclass checks its own; for com.calrevia.sn the class must be
		// com.calrevia.sn.MemoqApplication.
		TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
		String pkg = launcher().getPackage().getName();
		assertEquals(pkg + ".MemoqApplication", app.getClass().getName());
		assertEquals(pkg, app.getAppInfo().getId());
		assertEquals("Memoq", app.getAppInfo().getName());
		assertEquals("0.0.1", app.getAppInfo().getVersion());
		assertEquals("production", app.getSystemProperties().getString("ti.deploytype", null));
		assertNotNull(app.getStylesheet());
		List<String> names = new ArrayList<>();
		for (KrollModule module : app.getModules()) {
			names.add(module.getName());
		}
		// The 11 booted modules, then the admob module that start-up required.
		assertEquals(List.of("Database", "Locale", "Media", "App", "Analytics", "JSON", "API", "UI", "Platform",
			"Filesystem", "Android", "Admob"), names);
		assertEquals(ADMOB, app.getModules().get(11).getId());
	}

	@Test
	public void requireModuleFindsBootedModulesKeepsAdmobAndAnswersNullForUnknown()
	{
		TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
		TiContext tiContext = new TiContext(app);
		KrollModule admob = app.getModules().get(11);
		// requireModule answers the module already in the list whose id matches, not a new one;
		// index 7 is UI in the order asserted above.
		assertSame(admob, app.requireModule(tiContext, info(ADMOB)));
		assertSame(app.getModules().get(7), app.requireModule(tiContext, info("ti.modules.titanium.ui")));
		assertNull(app.requireModule(tiContext, info("com.example.unknown")));
		// The unknown id added nothing: the list still holds the 12 modules left by start-up.
		assertEquals(12, app.getModules().size());
	}

	@Test
	public void launchOpensTabGroupWithMemoWindowAndItsMenu()
	{
		Activity activity = launchWithTwoMemos();
		ViewGroup tabGroup = screen(activity);
		// The top view holds one child, the memo window.
		assertEquals(1, tabGroup.getChildCount());
		assertEquals("Memo", activity.getTitle().toString());
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(2, menu.size());
		assertEquals("Edit", menu.getItem(0).getTitle().toString());
		// Icons are compared by the resource they were made from, which is Android's own menu
		// drawable.
		assertEquals(android.R.drawable.ic_menu_edit, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		assertEquals("Delete", menu.getItem(1).getTitle().toString());
		assertEquals(android.R.drawable.ic_menu_delete, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());
	}

	/**
	 * The qualifiers set the screen to 481 by 801 dp at mdpi, where one dp is one pixel, which
	 * gives the sizes checked below.
	 */
	@Test
	@Config(qualifiers = "w481dp-h801dp-mdpi")
	public void editShowsNewestMemoAndSaveWritesItBack()
	{
		Activity activity = launchWithTwoMemos();
		View memoWindow = screen(activity).getChildAt(0);
		tap(activity, "Edit");

		Object custom = events.get("custom");
		assertEquals("editclicked", property(custom, "message"));
		// Script numbers arrive as doubles, so memoidx is compared with the newest key as a
		// double, with zero tolerance.
		assertEquals((double) newer, Context.toNumber(property(property(custom, "profile"), "memoidx")), 0);
		assertEquals("newer", activity.getTitle().toString());
		ViewGroup editWindow = screen(activity);
		EditText text = (EditText) editWindow.getChildAt(0);
		assertEquals("newer body", text.getText().toString());
		assertEquals("Save", ((Button) editWindow.getChildAt(1)).getText().toString());
		// The text area is stageWidth x stageHeight: ceil(0.8 x 481) by ceil(0.7 x 801).
		LinearLayout.LayoutParams place = (LinearLayout.LayoutParams) text.getLayoutParams();
		assertEquals(385, place.width);
		assertEquals(561, place.height);
		assertEquals(30, place.leftMargin);
		assertEquals(10, place.topMargin);

		text.setText("A memo longer than twenty characters");
		editWindow.getChildAt(1).performClick();

		// After Save the subject holds the first 20 characters of the body ("A memo longer than
		// t") and the body holds the whole text, while the older row must stay as it was.
		assertEquals(List.of("A memo longer than t", "A memo longer than twenty characters"), row(newer));
		assertEquals(List.of("older", "older body"), row(older));
		assertTrue(events.containsKey("reload"));
		assertEquals("", text.getText().toString());
		assertNull(editWindow.getParent());
		assertNull(memoWindow.getParent());
		assertEquals("Memos", activity.getTitle().toString());
		assertEquals(List.of(), leftOpen());
	}

	@Test
	public void saveErrorIsLoggedNotThrown()
	{
		insertMemo("subject", "body");
		Activity activity = launch();
		tap(activity, "Edit");
		// The table is dropped after Edit and before Save, on a connection that is closed at once,
		// so that only the save fails.
		try (SQLiteDatabase db = database()) {
			db.execSQL("drop table contents");
		}
		ViewGroup editWindow = screen(activity);
		editWindow.getChildAt(1).performClick();
		// The failure is logged under TiAPI, the tag Titanium.API.info writes with, and the edit
		// window stays on screen.
		assertTrue(ShadowLog.getLogsForTag("TiAPI").get(0).msg.contains("no such table"));
		assertSame(editWindow, screen(activity));
	}

	@Test
	public void deleteAsksFirstCancelKeepsAndOkDeletesNewest()
	{
		Activity activity = launchWithTwoMemos();
		View memoWindow = screen(activity).getChildAt(0);

		tap(activity, "Delete");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("OK?", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Cancel leaves both the row and the memo window as they were.
		click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(List.of("newer", "newer body"), row(newer));
		assertSame(memoWindow, screen(activity).getChildAt(0));

		tap(activity, "Delete");
		click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertNull(row(newer));
		assertEquals(List.of("older", "older body"), row(older));
		assertTrue(events.containsKey("reload"));
		assertNull(memoWindow.getParent());
		assertEquals("Memos", activity.getTitle().toString());
		assertEquals(List.of(), leftOpen());
	}

	private Activity launchWithTwoMemos()
	{
		older = insertMemo("older", "older body");
		newer = insertMemo("newer", "newer body");
		return launch();
	}

	private Activity launch()
	{
		// setup() takes the activity through create, start and resume until it is visible, so the
		// screen and the menu exist by the time it returns.
		Activity activity = Robolectric.buildActivity(launcher()).setup().get();
		// Index 3 is App in the module order that the first test asserts.
		AppModule app = (AppModule) TiApplication.getInstance().getModules().get(3);
		for (String name : List.of("custom", "reload")) {
			// Each listener keeps only args[0], the event's data object.
			app.addEventListener(name, (cx, scope, thisObj, args) -> events.put(name, args[0]));
		}
		return activity;
	}

	/** What Android still holds open (databases, connections, cursors), less the activity's input channel. */
	private static List<String> leftOpen()
	{
		// Each entry is a CloseGuard error that Robolectric recorded; messages that mention
		// InputEventReceiver are skipped.
		List<String> open = new ArrayList<>();
		for (Throwable guard : ShadowCloseGuard.getErrors()) {
			if (!guard.getMessage().contains("InputEventReceiver")) {
				open.add(guard.getMessage());
			}
		}
		return open;
	}

	private static ViewGroup screen(Activity activity)
	{
		// Child 0 of the content view is the view most recently passed to setContentView.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void tap(Activity activity, String title)
	{
		// Every item whose title matches is clicked through the activity's onOptionsItemSelected;
		// an unknown title clicks nothing.
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				shadowOf(activity).clickMenuItem(item.getItemId());
			}
		}
	}

	private static void click(View button)
	{
		button.performClick();
		// Runs the work the click posted to the main looper, such as the dialog's listener, before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object property(Object object, String name)
	{
		// The cast throws unless object is a ScriptableObject.
		return ScriptableObject.getProperty((ScriptableObject) object, name);
	}

	private static KrollModuleInfo info(String id)
	{
		// Only the id matters, since KrollModuleInfo keeps nothing else.
		return new KrollModuleInfo("name", id, "guid", "1", "description", "author", "license", "copyright");
	}

	private static SQLiteDatabase database()
	{
		// Mode 0 is MODE_PRIVATE; each caller closes the handle it gets.
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("calrevia", 0, null);
	}

	private static long insertMemo(String subject, String body)
	{
		try (SQLiteDatabase db = database()) {
			// The table is created here if it does not exist yet, so memos can be inserted before
			// the app starts.
			db.execSQL("create table if not exists contents (idx integer primary key, subject text, body text, editdate text)");
			// No idx is given, so SQLite assigns the integer primary key itself; the max(idx) read
			// next is taken as this row's key.
			db.execSQL("insert into contents (subject, body) values (?, ?)", new Object[] { subject, body });
			try (Cursor cursor = db.rawQuery("select max(idx) from contents", null)) {
				cursor.moveToFirst();
				return cursor.getLong(0);
			}
		}
	}

	private static List<String> row(long idx)
	{
		try (SQLiteDatabase db = database();
			Cursor cursor = db.rawQuery("select subject, body from contents where idx = ?", new String[] { String.valueOf(idx) })) {
			// Answers null when no row has that key, as after a delete; otherwise subject then
			// body.
			return cursor.moveToFirst() ? List.of(cursor.getString(0), cursor.getString(1)) : null;
		}
	}
}
