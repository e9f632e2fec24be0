/*
 * Runs a Titanium memo-detail window as a Rhino script, with the top-level script and its nested
 * JavaScript functions all implemented by the one NativeFunction class and selected by functionId.
 * Running the top-level body defines getData, updateData and deleteData in the script scope, along
 * with the database and table name constants, the current activity and window, and stage sizes
 * derived from the display. It then installs the options-menu handler. That handler adds Edit and
 * Delete items. Edit opens an editor window whose Save button writes through updateData, and
 * Delete asks for confirmation before calling deleteData. Each handler's parent scope is the
 * activation of the function that created it, so later handlers reach earlier locals by name.
 */
package com.calrevia.sn.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * One instance exists per JavaScript function object; the id given at construction decides which
 * static body call runs and which name and parameter tables the Rhino runtime sees.
 */
public class win1 extends NativeFunction implements Script {
    /**
     * Share of the platform width given to the edit text area; scriptBody multiplies and rounds
     * up, so 481 px becomes ceil(384.8) = 385.
     */
    private static Double WIDTH_FACTOR = OptRuntime.wrapDouble(0.8);
    /**
     * Share of the platform height for the text area; 801 px becomes ceil(560.7) = 561.
     */
    private static Double HEIGHT_FACTOR = OptRuntime.wrapDouble(0.7);
    /**
     * Upper bound of the slice end used for the memo subject: a body longer than 20 characters
     * keeps only its first 20, and a shorter body is kept whole.
     */
    private static Integer SUBJECT_LENGTH = new Integer(20);
    /**
     * Left offset shared by the Save button and the text area in the edit window.
     */
    private static Integer LEFT_MARGIN = new Integer(30);
    private static Integer BUTTON_HEIGHT = new Integer(60);
    private static Integer BUTTON_WIDTH = new Integer(80);
    /**
     * Top offset of the text area inside the vertical edit window layout.
     */
    private static Integer TOP_MARGIN = new Integer(10);
    /**
     * Points to the top-level script instance; scriptBody sets it to itself, and each handler
     * copies its creator's value so every nested function refers to the same script.
     */
    private win1 parentScript;
    /**
     * Selects the body, name and parameter tables; 0 is the top-level script, and 1 to 8 are the
     * nested functions in the order the constructor lists them.
     */
    private int functionId;

    /**
     * Reads one memo row by its idx and returns an object carrying subject, body and editdate,
     * opening and closing the database around the single query.
     */
    private static Object getDataBody(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable _e = me.getParentScope();
        // Rhino pads a short argument array with undefined, so a call with no arguments queries
        // with idx undefined rather than failing on the array index.
        Object idx = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
        Object memo = ScriptRuntime.name(cx, _e, "Array");
        // Titanium.Database.open takes the c_dbname value that scriptBody binds; if it is called
        // before the top-level script has run, the name lookup fails.
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                _e, "Titanium"), "Database", cx, _e), "open", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, _e, "c_dbname"), cx, _e);
        // Only the table name comes from the script constant; the idx is bound to the "?"
        // placeholder by passing it as an extra execute argument.
        String sql = ScriptRuntime.add((Object) ScriptRuntime.add("select subject, body, editdate from ",
                ScriptRuntime.name(cx, _e, "c_tablename")), " where idx = ?");
        Object rows = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), sql, idx, cx, _e);
        // Each field is read from the row the result set currently points at, which is the first
        // row that matches the query.
        ScriptRuntime.setObjectElem(memo, "subject",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rows, "fieldByName", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), "subject", cx, _e), cx);
        ScriptRuntime.setObjectElem(memo, "body",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rows, "fieldByName", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), "body", cx, _e), cx);
        ScriptRuntime.setObjectElem(memo, "editdate",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rows, "fieldByName", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), "editdate", cx, _e), cx);
        // The result set is closed before the database, and both are closed before returning, so
        // the caller receives plain values.
        OptRuntime.callProp0(rows, "close", cx, _e);
        OptRuntime.callProp0(db, "close", cx, _e);
        return memo;
    }

    /**
     * Saves an edited memo; the second argument is the text-area object itself, not a string, and
     * its value property is read twice, once for the subject and once for the body.
     */
    private static Object updateDataBody(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable _e = me.getParentScope();
        // With fewer than two arguments, the missing ones become undefined, so reading value on a
        // missing text area raises a script error in the caller.
        if (args.length < 2) args = ScriptRuntime.padArguments(args, 2);
        Object idx = args[0];
        Object bodyText = args[1];
        // the subject is the first characters of the body
        Object subject = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(bodyText, "value",
                cx, _e), "slice", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                OptRuntime.zeroObj, SUBJECT_LENGTH, cx, _e);
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                _e, "Titanium"), "Database", cx, _e), "open", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, _e, "c_dbname"), cx, _e);
        // The bind order is subject, body, idx, matching the three placeholders from left to
        // right.
        String sql = ScriptRuntime.add((Object) ScriptRuntime.add("update ",
                ScriptRuntime.name(cx, _e, "c_tablename")), " set subject = ?, body = ? where idx = ?");
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx),
                new Object[]{sql, subject, ScriptRuntime.getObjectProp(bodyText, "value", cx, _e), idx}, cx, _e);
        OptRuntime.callProp0(db, "close", cx, _e);
        return Undefined.instance;
    }

    /**
     * Deletes the memo row with the given idx and then compacts the database file before closing
     * it.
     */
    private static Object deleteDataBody(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable _e = me.getParentScope();
        Object idx = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
        ScriptRuntime.name(cx, _e, "Array");
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                _e, "Titanium"), "Database", cx, _e), "open", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, _e, "c_dbname"), cx, _e);
        String sql = ScriptRuntime.add((Object) ScriptRuntime.add("delete from ",
                ScriptRuntime.name(cx, _e, "c_tablename")), " where idx = ?");
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), sql, idx, cx, _e);
        // VACUUM runs as a separate statement after the delete and while the same connection is
        // still open.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, _e),
                ScriptRuntime.lastStoredScriptable(cx), "vacuum", cx, _e);
        OptRuntime.callProp0(db, "close", cx, _e);
        return Undefined.instance;
    }

    /**
     * Top-level body: it creates the three named functions and the global bindings, and it wires
     * the options menu last, because the menu handler and its children read these names at call
     * time.
     */
    private static Object scriptBody(win1 me, Context cx, Scriptable _e, Scriptable thisObj, Object[] args) {
        ScriptRuntime.initScript(me, thisObj, cx, _e, false);
        // Each nested function gets the script scope as its parent, and initFunction with type 1
        // defines it in that scope under the name that getFunctionName gives.
        win1 getDataFunction = new win1(_e, cx, 1);
        getDataFunction.parentScript = me;
        OptRuntime.initFunction(getDataFunction, 1, _e, cx);
        win1 updateDataFunction = new win1(_e, cx, 2);
        updateDataFunction.parentScript = me;
        OptRuntime.initFunction(updateDataFunction, 1, _e, cx);
        win1 deleteDataFunction = new win1(_e, cx, 3);
        deleteDataFunction.parentScript = me;
        OptRuntime.initFunction(deleteDataFunction, 1, _e, cx);
        // setConst makes c_dbname and c_tablename read-only bindings; getParamOrVarConst reports
        // slots 3 and 4 as constant to match.
        ScriptRuntime.setConst(ScriptRuntime.bind(cx, _e, "c_dbname"), "calrevia", cx, "c_dbname");
        ScriptRuntime.setConst(ScriptRuntime.bind(cx, _e, "c_tablename"), "contents", cx, "c_tablename");
        // The activity and the window are captured once when the script runs; every handler later
        // refers to this same window through the name win.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "activity"),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _e, "Ti"),
                "Android", cx, _e), "currentActivity", cx, _e), cx, _e, "activity");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "win"),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _e, "Ti"),
                "UI", cx, _e), "currentWindow", cx, _e), cx, _e, "win");
        // stageWidth is Math.ceil of the display width times WIDTH_FACTOR and is used as the text
        // area width in editClickBody.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "stageWidth"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e, "Math"),
                "ceil", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                _e, "Titanium"), "Platform", cx, _e), "displayCaps", cx, _e),
                "platformWidth", cx, _e)) * ScriptRuntime.toNumber(WIDTH_FACTOR)), cx, _e), cx,
                _e, "stageWidth");
        // stageHeight is computed in the same way from the display height and HEIGHT_FACTOR.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "stageHeight"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e, "Math"),
                "ceil", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                _e, "Titanium"), "Platform", cx, _e), "displayCaps", cx, _e),
                "platformHeight", cx, _e)) * ScriptRuntime.toNumber(HEIGHT_FACTOR)), cx, _e), cx,
                _e, "stageHeight");
        Object activity = ScriptRuntime.name(cx, _e, "activity");
        // The menu handler is not passed through initFunction; it is reached only through the
        // activity property set on the next line.
        win1 menuFunction = new win1(_e, cx, 4);
        menuFunction.parentScript = me;
        // Returns the result of the property assignment, so the script's completion value is the
        // menu handler.
        return ScriptRuntime.setObjectProp(activity, "onCreateOptionsMenu", menuFunction, cx);
    }

    /**
     * Options-menu handler: it receives an event e, adds Edit and Delete items with system icons,
     * and attaches a click handler to each.
     */
    private static Object menuCreatedBody(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // The activation object holds e and the locals menu, menuItem and menuItem2 under the
        // names from getParamOrVarName, so handlers created here can resolve them through their
        // parent scope.
        Scriptable _e = ScriptRuntime.createFunctionActivation(me, me.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, _e);
        try {
            // menu, menuItem and menuItem2 are bound in the activation, not in the script scope,
            // so they are new on each invocation.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "menu"),
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _e, "e"), "menu", cx, _e), cx, _e, "menu");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "menuItem"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e,
                    "menu"), "add", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"title"}, new Object[]{"Edit"}, new int[]{0}, cx,
                    _e), cx, _e), cx, _e, "menuItem");
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e, "menuItem"),
                    "setIcon", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Titanium"), "Android", cx, _e), "R", cx, _e), "drawable",
                    cx, _e), "ic_menu_edit", cx, _e), cx, _e);
            // getPropFunctionAndThis stores the receiver on the context, and lastStoredScriptable
            // must be read right after it, before the next call replaces that stored value.
            Callable addEditListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e,
                    "menuItem"), "addEventListener", cx, _e);
            Scriptable editItem = ScriptRuntime.lastStoredScriptable(cx);
            // Id 5 builds the edit window; its parent scope is this activation.
            win1 editClick = new win1(_e, cx, 5);
            editClick.parentScript = me.parentScript;
            OptRuntime.call2(addEditListener, editItem, "click", editClick, cx, _e);
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "menuItem2"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e,
                    "menu"), "add", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"title"}, new Object[]{"Delete"}, new int[]{0}, cx,
                    _e), cx, _e), cx, _e, "menuItem2");
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e, "menuItem2"),
                    "setIcon", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Titanium"), "Android", cx, _e), "R", cx, _e), "drawable",
                    cx, _e), "ic_menu_delete", cx, _e), cx, _e);
            Callable addDeleteListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,
                    _e, "menuItem2"), "addEventListener", cx, _e);
            Scriptable deleteItem = ScriptRuntime.lastStoredScriptable(cx);
            // Id 7 is the confirmation dialog that asks before deleting; it is not the deletion
            // itself.
            win1 deleteClick = new win1(_e, cx, 7);
            deleteClick.parentScript = me.parentScript;
            OptRuntime.call2(addDeleteListener, deleteItem, "click", deleteClick, cx, _e);
            return Undefined.instance;
        } finally {
            // Leaving the activation in finally keeps the context's activation stack balanced even
            // when a menu call throws.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Edit click: it announces the edit through an app event, loads the memo for win.memoidx, and
     * opens a window with a text area holding the body and a Save button.
     */
    private static Object editClickBody(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable _e = ScriptRuntime.createFunctionActivation(me, me.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, _e);
        try {
            // The custom event carries message "editclicked" and a profile object holding the memo
            // index, so app-level listeners can see which memo is being edited.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Titanium"), "App", cx, _e), "fireEvent", cx, _e),
                    ScriptRuntime.lastStoredScriptable(cx), "custom",
                    ScriptRuntime.newObjectLiteral(new Object[]{"message", "profile"},
                    new Object[]{"editclicked",
                    ScriptRuntime.newObjectLiteral(new Object[]{"memoidx"},
                    new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _e, "win"), "memoidx",
                    cx, _e)}, new int[]{0}, cx, _e)}, new int[]{0, 0}, cx, _e),
                    cx, _e);
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "memo"),
                    ScriptRuntime.name(cx, _e, "Array"), cx, _e, "memo");
            // The memo is read through getData found by name along the scope chain, which resolves
            // to the function defined by scriptBody.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "memo"),
                    OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "win"), "memoidx", cx, _e)}, "getData", cx, _e), cx,
                    _e, "memo");
            // The window title is the stored subject, which is the first 20 characters of the body
            // at the time of the last save.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "editWindow"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Titanium"), "UI", cx, _e), "createWindow", cx, _e),
                    ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"layout", "title", "backgroundColor"},
                    new Object[]{"vertical",
                    ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, _e, "memo"), "subject", cx,
                    _e), "#fff"}, new int[]{0, 0, 0}, cx, _e), cx, _e), cx,
                    _e, "editWindow");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "edit_save_button"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Titanium"), "UI", cx, _e), "createButton", cx, _e),
                    ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"title", "left", "height", "width"},
                    new Object[]{"Save", LEFT_MARGIN, BUTTON_HEIGHT, BUTTON_WIDTH}, new int[]{0, 0, 0, 0}, cx, _e),
                    cx, _e), cx, _e, "edit_save_button");
            // The text area is sized by stageWidth and stageHeight and is filled with the stored
            // body; saveClickBody later reads its value through updateData.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "edit_body_text"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Titanium"), "UI", cx, _e), "createTextArea", cx, _e),
                    ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"top", "left", "height", "width", "value",
                    "borderStyle"},
                    new Object[]{TOP_MARGIN, LEFT_MARGIN, ScriptRuntime.name(cx, _e, "stageHeight"),
                    ScriptRuntime.name(cx, _e, "stageWidth"),
                    ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, _e, "memo"), "body", cx, _e),
                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _e,
                    "Titanium"), "UI", cx, _e), "INPUT_BORDERSTYLE_ROUNDED", cx, _e)},
                    new int[]{0, 0, 0, 0, 0, 0}, cx, _e), cx, _e), cx, _e,
                    "edit_body_text");
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e, "editWindow"),
                    "add", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.name(cx, _e, "edit_body_text"), cx, _e);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e, "editWindow"),
                    "add", cx, _e), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.name(cx, _e, "edit_save_button"), cx, _e);
            // The window is opened before the Save listener is attached; the listener only reacts
            // to later clicks.
            OptRuntime.callProp0(ScriptRuntime.name(cx, _e, "editWindow"), "open", cx, _e);
            Callable addSaveListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e,
                    "edit_save_button"), "addEventListener", cx, _e);
            Scriptable saveButton = ScriptRuntime.lastStoredScriptable(cx);
            // The Save handler's parent scope is this activation, which is how it finds
            // edit_body_text and editWindow by name.
            win1 saveClick = new win1(_e, cx, 6);
            saveClick.parentScript = me.parentScript;
            OptRuntime.call2(addSaveListener, saveButton, "click", saveClick, cx, _e);
            return Undefined.instance;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Save click: it writes the text area back to the database, tells listeners to reload, closes
     * both windows, and switches the tab group to its second tab.
     */
    private static Object saveClickBody(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable _e = ScriptRuntime.createFunctionActivation(me, me.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, _e);
        try {
            try {
                // updateData receives the text-area object, and it derives the subject and the
                // body from that object's value.
                OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _e,
                        "win"), "memoidx", cx, _e),
                        ScriptRuntime.name(cx, _e, "edit_body_text")}, "updateData", cx, _e);
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                        _e, "Titanium"), "App", cx, _e), "fireEvent", cx, _e),
                        ScriptRuntime.lastStoredScriptable(cx), "reload",
                        ScriptRuntime.newObjectLiteral(new Object[]{"message"}, new Object[]{"reload"}, new int[]{0},
                        cx, _e), cx, _e);
                // The text is cleared only after the update succeeds; if updateData throws, the
                // remaining steps are skipped and the error is logged.
                ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, _e, "edit_body_text"), "value", null, cx);
                OptRuntime.callProp0(ScriptRuntime.name(cx, _e, "editWindow"), "close", cx, _e);
                OptRuntime.callProp0(ScriptRuntime.name(cx, _e, "win"), "close", cx, _e);
                // tabGroup is read from the current window at click time, after win has been
                // closed.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "tabGroup"),
                        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                        _e, "Titanium"), "UI", cx, _e), "currentWindow", cx, _e),
                        "tabGroup", cx, _e), cx, _e, "tabGroup");
                // tabs[1] is the second tab, selected by index 1; if the group has fewer than two
                // tabs, the assigned value is undefined.
                ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, _e, "tabGroup"), "activeTab",
                        ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _e,
                        "tabGroup"), "tabs", cx, _e), OptRuntime.oneObj, cx, _e), cx);
            } catch (JavaScriptException | EvaluatorException | EcmaError ex) {
                // the caught error is visible to the script as "ex" and logged
                Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(ex, null, "ex", cx,
                        _e), cx, _e);
                // Only JavaScript, evaluator and ECMA errors are caught; any other Java exception
                // passes through, and the finally block still exits the activation.
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                        catchScope, "Titanium"), "API", cx, catchScope), "info", cx, catchScope),
                        ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, catchScope, "ex"),
                        cx, catchScope);
                // The catch scope is left once logging completes, so the return below runs in the
                // activation scope.
                ScriptRuntime.leaveWith(catchScope);
            }
            return Undefined.instance;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Delete confirmation: it builds an alert dialog with OK and Cancel buttons, attaches the
     * answer handler, and shows the dialog.
     */
    private static Object confirmDlgBody(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable _e = ScriptRuntime.createFunctionActivation(me, me.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, _e);
        try {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, _e, "dlg"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Ti"), "UI", cx, _e), "createAlertDialog", cx, _e),
                    ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"message", "buttonNames"},
                    new Object[]{"OK?",
                    OptRuntime.newArrayLiteral(new Object[]{"OK", "Cancel"}, null, 0, cx, _e)},
                    new int[]{0, 0}, cx, _e), cx, _e), cx, _e, "dlg");
            Callable addDialogListener = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, _e,
                    "dlg"), "addEventListener", cx, _e);
            Scriptable dialog = ScriptRuntime.lastStoredScriptable(cx);
            // The dialog handler's parent scope is this activation. dialogClickBody reads "dlg" by
            // name from it.
            win1 dialogClick = new win1(_e, cx, 8);
            dialogClick.parentScript = me.parentScript;
            OptRuntime.call2(addDialogListener, dialog, "click", dialogClick, cx, _e);
            // show is called after the listener is attached, so no button press can arrive before
            // a handler exists.
            OptRuntime.callProp0(ScriptRuntime.name(cx, _e, "dlg"), "show", cx, _e);
            return Undefined.instance;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Answer handler for the confirmation dialog; it runs in its creator's activation without one
     * of its own, so "dlg" and "win" resolve through that scope.
     */
    private static Object dialogClickBody(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        Scriptable _e = me.getParentScope();
        // A missing event argument becomes undefined, and reading index from it raises a script
        // error.
        Object event = (args.length < 1 ? ScriptRuntime.padArguments(args, 1) : args)[0];
        // button index 0 is "OK"
        if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(event, "index", cx, _e), OptRuntime.zeroObj)) {
            // The dialog is hidden before deletion, so it is already gone even if deleteData
            // throws.
            OptRuntime.callProp0(ScriptRuntime.name(cx, _e, "dlg"), "hide", cx, _e);
            // The row is removed for the memo index stored on the window; a reload event then lets
            // listeners refresh.
            OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, _e, "win"),
                    "memoidx", cx, _e)}, "deleteData", cx, _e);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Titanium"), "App", cx, _e), "fireEvent", cx, _e),
                    ScriptRuntime.lastStoredScriptable(cx), "reload",
                    ScriptRuntime.newObjectLiteral(new Object[]{"message"}, new Object[]{"reload"}, new int[]{0},
                    cx, _e), cx, _e);
            // After the detail window closes, the tab group switches to the second tab in the same
            // way saveClickBody does; for Cancel (index 1), none of this runs.
            OptRuntime.callProp0(ScriptRuntime.name(cx, _e, "win"), "close", cx, _e);
            Object tabGroup = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,
                    _e, "Titanium"), "UI", cx, _e), "currentWindow", cx, _e),
                    "tabGroup", cx, _e);
            ScriptRuntime.setObjectProp(tabGroup, "activeTab",
                    ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(tabGroup, "tabs", cx, _e),
                    OptRuntime.oneObj, cx, _e), cx);
        }
        return Undefined.instance;
    }


    /**
     * Top-level script instance with id 0; it carries no scope until the runtime executes it.
     */
    public win1() {functionId = 0;};

    /**
     * The id must match the dispatch in call, getFunctionName and the param tables. Id 1 and every
     * unknown id take the default case.
     */
    public win1(Scriptable scope, Context cx, int id) {
        // The id is stored before initialisation, so every later dispatch reads a fixed value.
        functionId = id;
        switch (id) {
            case 2: initUpdateData(cx, scope); break;
            case 3: initDeleteData(cx, scope); break;
            case 4: initMenuCreated(cx, scope); break;
            case 5: initEditClick(cx, scope); break;
            case 6: initSaveClick(cx, scope); break;
            case 7: initConfirmDlg(cx, scope); break;
            case 8: initDialogClick(cx, scope); break;
            default: initGetData(cx, scope); break;
        }
    }
    /**
     * The init methods for ids 1 to 8 all call initScriptFunction with the same scope, so they
     * differ only in which id reached them.
     */
    private final void initGetData(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    private final void initUpdateData(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    private final void initDeleteData(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    private final void initMenuCreated(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    private final void initEditClick(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    private final void initSaveClick(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    private final void initConfirmDlg(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }
    private final void initDialogClick(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }


    public static void main(String[] args)
    {
        // Hands a fresh top-level instance to the Titanium script runner together with the
        // command-line arguments.
        TiScriptRunner.main(new win1(), args);
    }

    /**
     * Entry point for every invocation of the script and of its nested functions.
     */
    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Without a top call, doTopCall sets one up and calls back into this method, so the bodies
        // always run inside a top call.
        if (!ScriptRuntime.hasTopCall(cx))
            return ScriptRuntime.doTopCall(this,cx,scope,thisObj,args);
        // Any id outside 1 to 8, including 0, runs the top-level script body.
        switch (functionId) {
            case 1: return getDataBody(this, cx, scope, thisObj, args);
            case 2: return updateDataBody(this, cx, scope, thisObj, args);
            case 3: return deleteDataBody(this, cx, scope, thisObj, args);
            case 4: return menuCreatedBody(this, cx, scope, thisObj, args);
            case 5: return editClickBody(this, cx, scope, thisObj, args);
            case 6: return saveClickBody(this, cx, scope, thisObj, args);
            case 7: return confirmDlgBody(this, cx, scope, thisObj, args);
            case 8: return dialogClickBody(this, cx, scope, thisObj, args);
            default: return scriptBody(this, cx, scope, thisObj, args);
        }
    }

    @Override
    public final Object exec(Context cx, Scriptable scope) {
        // Runs the script with the scope doubling as this and with a null argument array.
        return call(cx, scope, scope, null);
    }

    /**
     * Ids 1 to 3 carry their names so that initFunction binds them in the scope; the handlers and
     * the top-level script stay anonymous.
     */
    @Override
    public String getFunctionName() {
        switch (functionId) {
            case 1: return "getData";
            case 2: return "updateData";
            case 3: return "deleteData";
            case 4: return "";
            case 5: return "";
            case 6: return "";
            case 7: return "";
            case 8: return "";
            default: return "";
        }
    }

    /**
     * Reports the Rhino default language version for every id.
     */
    @Override
    public int getLanguageVersion() {
        return Context.VERSION_DEFAULT;
    }

    /**
     * Only the top-level script has constant slots, and the indices match the c_dbname and
     * c_tablename entries in getParamOrVarName.
     */
    @Override
    public boolean getParamOrVarConst(int paramAndVarIndex) {
        switch (functionId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return false;
            default:
                // c_dbname and c_tablename are declared const
                return paramAndVarIndex == 3 || paramAndVarIndex == 4;
        }
    }

    /**
     * Index 0 falls to each default case and is the first parameter, or the first top-level
     * binding. Indices from getParamCount upward are locals, so for id 2, slots 0 and 1 are idx
     * and body_text and slots 2 to 5 are locals.
     */
    @Override
    public String getParamOrVarName(int paramAndVarIndex) {
        switch (functionId) {
            case 1:
                switch (paramAndVarIndex) {
                    case 1: return "memo";
                    case 2: return "db";
                    case 3: return "sql";
                    case 4: return "rows";
                    default: return "idx";
                }
            case 2:
                switch (paramAndVarIndex) {
                    case 1: return "body_text";
                    case 2: return "subject";
                    case 3: return "db";
                    case 4: return "sql";
                    case 5: return "rows";
                    default: return "idx";
                }
            case 3:
                switch (paramAndVarIndex) {
                    case 1: return "memo";
                    case 2: return "db";
                    case 3: return "sql";
                    default: return "idx";
                }
            case 4:
                switch (paramAndVarIndex) {
                    case 1: return "menu";
                    case 2: return "menuItem";
                    case 3: return "menuItem2";
                    default: return "e";
                }
            case 5:
                switch (paramAndVarIndex) {
                    case 1: return "memo";
                    case 2: return "editWindow";
                    case 3: return "edit_save_button";
                    case 4: return "edit_body_text";
                    default: return "e";
                }
            // Id 6 has a single slot, so every index maps to its only local.
            case 6:
                return "tabGroup";
            case 7:
                switch (paramAndVarIndex) {
                    case 1: return "dlg";
                    default: return "e";
                }
            case 8:
                switch (paramAndVarIndex) {
                    case 1: return "tabGroup";
                    default: return "e";
                }
            // The top-level table lists the three functions first, then the two constants, then
            // the four globals bound in scriptBody.
            default:
                switch (paramAndVarIndex) {
                    case 1: return "updateData";
                    case 2: return "deleteData";
                    case 3: return "c_dbname";
                    case 4: return "c_tablename";
                    case 5: return "activity";
                    case 6: return "win";
                    case 7: return "stageWidth";
                    case 8: return "stageHeight";
                    default: return "getData";
                }
        }
    }

    /**
     * Leading slots of the name table that are parameters; the top-level script and the save
     * handler take none.
     */
    @Override
    public int getParamCount() {
        switch (functionId) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 1;
            case 4: return 1;
            case 5: return 1;
            case 6: return 0;
            case 7: return 1;
            case 8: return 1;
            default: return 0;
        }
    }

    /**
     * Total slots per id, parameters plus locals; each count equals the number of distinct names
     * in that id's table, for example 9 for the top-level script.
     */
    @Override
    public int getParamAndVarCount() {
        switch (functionId) {
            case 1: return 5;
            case 2: return 6;
            case 3: return 4;
            case 4: return 4;
            case 5: return 5;
            case 6: return 1;
            case 7: return 2;
            case 8: return 2;
            default: return 9;
        }
    }
}
