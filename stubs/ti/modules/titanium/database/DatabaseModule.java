// Stand-in for the framework's Android runtime (not served by any registry): Titanium.Database,
// the app's SQLite databases on Android. Each open(name) is a connection of its own until close().
// execute(sql, values...) binds the values as parameters; a query answers a result set on its first
// row, read with fieldByName(column) until close().
package ti.modules.titanium.database;

import java.util.Arrays;
import java.util.Locale;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

public class DatabaseModule extends KrollModule
{
	public DatabaseModule(TiContext tiContext)
	{
		super(tiContext);
		method("open", (cx, scope, args) -> {
			SQLiteDatabase db = tiContext.getAndroidContext().openOrCreateDatabase(Context.toString(args[0]),
				android.content.Context.MODE_PRIVATE, null);
			KrollProxy proxy = new KrollProxy();
			proxy.method("execute", (cx2, scope2, sql) ->
				execute(db, Context.toString(sql[0]), Arrays.copyOfRange(sql, 1, sql.length)));
			proxy.method("close", (cx2, scope2, none) -> {
				db.close();
				return null;
			});
			return proxy;
		});
	}

	private static Object execute(SQLiteDatabase db, String sql, Object[] values)
	{
		Object[] bindArgs = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			bindArgs[i] = toSql(values[i]);
		}
		if (!sql.trim().toLowerCase(Locale.ROOT).startsWith("select")) {
			db.execSQL(sql, bindArgs);
			return null;
		}
		Cursor cursor = db.rawQueryWithFactory((database, driver, table, query) -> {
			for (int i = 0; i < bindArgs.length; i++) {
				bind(query, i + 1, bindArgs[i]);
			}
			return new SQLiteCursor(driver, table, query);
		}, sql, null, null);
		cursor.moveToFirst();
		KrollProxy result = new KrollProxy();
		result.method("fieldByName", (cx, scope, column) ->
			cursor.isAfterLast() ? null : value(cursor, cursor.getColumnIndexOrThrow(Context.toString(column[0]))));
		result.method("close", (cx, scope, none) -> {
			cursor.close();
			return null;
		});
		return result;
	}

	/** A script value as SQLite takes it: whole numbers as integers. */
	private static Object toSql(Object value)
	{
		if (value == null || value instanceof Undefined) {
			return null;
		}
		if (value instanceof Number) {
			double number = ((Number) value).doubleValue();
			return number == Math.rint(number) ? (Object) (long) number : (Object) number;
		}
		return Context.toString(value);
	}

	private static void bind(SQLiteProgram program, int index, Object value)
	{
		if (value == null) {
			program.bindNull(index);
		} else if (value instanceof Long) {
			program.bindLong(index, (Long) value);
		} else if (value instanceof Double) {
			program.bindDouble(index, (Double) value);
		} else {
			program.bindString(index, (String) value);
		}
	}

	/** A column's value as a script sees it: a number for numbers, a string for text. */
	private static Object value(Cursor cursor, int column)
	{
		switch (cursor.getType(column)) {
			case Cursor.FIELD_TYPE_NULL:
				return null;
			case Cursor.FIELD_TYPE_INTEGER:
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(column);
			default:
				return cursor.getString(column);
		}
	}
}
