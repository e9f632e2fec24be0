/*
 * Builds the screen logic for editing and deleting one stored memo row (subject, body, editdate)
 * in a Titanium Android app, with one class standing for the top-level script and each of its
 * eight functions, told apart by functionId. call dispatches each invocation to the matching
 * static body. Running the top level (functionId 0) defines getData, updateData and deleteData by
 * name, binds the database and table constants, the window size values and the current window,
 * then installs an options-menu handler on the activity. That handler adds Edit and Delete items
 * whose click listeners open an editor window or a confirmation dialog, call the database
 * functions by name and fire app events so other code can reload. Each nested function takes its
 * creator's activation as parent scope, which is how later handlers find editWindow,
 * edit_body_text and dlg.
 */
package com.belsafen.sn.js;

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

// Compiled script: every instance runs one function of the script, chosen by functionId.
public class win1 extends NativeFunction implements Script {

    /**
     * Fraction of the platform width used for stageWidth; runScript computes
     * Math.ceil(platformWidth * 0.8), so a 481-pixel-wide display gives ceil(384.8) = 385.
     */
    private static Double WIDTH_SCALE = OptRuntime.wrapDouble(0.8);
    /**
     * Fraction of the platform height used for stageHeight, rounded up the same way: an
     * 800-pixel-high display gives ceil(560.0) = 560.
     */
    private static Double HEIGHT_SCALE = OptRuntime.wrapDouble(0.7);
    /**
     * Number of leading body characters that updateData keeps as the subject, passed as the end
     * index of slice(0, 20).
     */
    private static Integer SUBJECT_MAX_LENGTH = new Integer(20);
    /**
     * Left offset shared by the Save button and the edit text area in onEditClick.
     */
    private static Integer LEFT_MARGIN = new Integer(30);
    private static Integer BUTTON_HEIGHT = new Integer(60);
    private static Integer BUTTON_WIDTH = new Integer(80);

    /**
     * Top offset of the edit text area, which onEditClick adds to the window before the Save
     * button.
     */
    private static Integer TOP_MARGIN = new Integer(10);

    /**
     * Instance whose top-level run created this function; set on every nested function and copied
     * down by each handler that creates the next one, so all instances made by one script run
     * point at the same top-level instance.
     */
    private win1 enclosing;

    /**
     * Reads one row by its idx key and returns memo carrying that row's subject, body and
     * editdate. It opens the database named by the global c_dbname, runs a parameterized select
     * against c_tablename, copies the three columns from the result set with fieldByName, and
     * closes the result set and then the database before returning.
     */
    private static Object getData(win1 me, Context cx, Scriptable callScope, Scriptable thisObj, Object[] vars) {
        Scriptable scope = me.getParentScope();
        // Pads a missing argument so that vars[0] reads as undefined instead of indexing past the
        // array; getData() with no argument still runs the query, with an undefined idx.
        if (vars.length < 1) vars = ScriptRuntime.padArguments(vars, 1);
        Object idx = vars[0];
        Object memo = ScriptRuntime.name(cx, scope, "Array");
        // getPropFunctionAndThis stores the object owning open, and lastStoredScriptable must be
        // read before any other property-function lookup so that object becomes this; every call
        // in this class keeps that order.
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Database", cx, scope), "open", cx, scope),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "c_dbname"), cx, scope);
        // With c_tablename bound to contents by runScript, this yields select subject, body,
        // editdate from contents where idx = ?, and idx is passed separately as the bound value.
        String sql = ScriptRuntime.add((Object) ScriptRuntime.add("select subject, body, editdate from ",
                ScriptRuntime.name(cx, scope, "c_tablename")), " where idx = ?");
        Object rows = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, scope),
                ScriptRuntime.lastStoredScriptable(cx), sql, idx, cx, scope);
        // Each column is copied with its own fieldByName call on the same result set, all before
        // rows is closed below.
        ScriptRuntime.setObjectElem(memo, "subject",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rows, "fieldByName", cx, scope),
                ScriptRuntime.lastStoredScriptable(cx), "subject", cx, scope), cx);
        ScriptRuntime.setObjectElem(memo, "body",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rows, "fieldByName", cx, scope),
                ScriptRuntime.lastStoredScriptable(cx), "body", cx, scope), cx);
        ScriptRuntime.setObjectElem(memo, "editdate",
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(rows, "fieldByName", cx, scope),
                ScriptRuntime.lastStoredScriptable(cx), "editdate", cx, scope), cx);
        // The result set is closed before the database that produced it.
        OptRuntime.callProp0(rows, "close", cx, scope);
        OptRuntime.callProp0(db, "close", cx, scope);
        return memo;
    }

    /**
     * Saves edited text back to the row keyed by idx, taking bodyText as a text field whose value
     * property holds the new text. It derives the subject from that text, opens the database, runs
     * one parameterized update and closes the database, returning undefined and keeping no result
     * of execute.
     */
    private static Object updateData(win1 me, Context cx, Scriptable callScope, Scriptable thisObj, Object[] vars) {
        Scriptable scope = me.getParentScope();
        if (vars.length < 2) vars = ScriptRuntime.padArguments(vars, 2);
        Object idx = vars[0];
        Object bodyText = vars[1];
        // the subject is the first characters of the body
        Object subject = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.getObjectProp(bodyText, "value", cx, scope), "slice", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                OptRuntime.zeroObj, SUBJECT_MAX_LENGTH, cx, scope);
        // Same open-by-name step as getData, so both functions act on the database named by
        // c_dbname.
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Database", cx, scope), "open", cx, scope),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "c_dbname"), cx, scope);
        // Placeholders bind in order to subject, body text and idx, matching the array passed to
        // callN below.
        String sql = ScriptRuntime.add((Object) ScriptRuntime.add("update ",
                ScriptRuntime.name(cx, scope, "c_tablename")), " set subject = ?, body = ? where idx = ?");
        // bodyText.value is read a second time for the body column, so subject and body come from
        // the same text: a 35-character body stores its first 20 characters as subject and all 35
        // as body, while a body of 20 or fewer characters stores the same text in both.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                new Object[]{sql, subject, ScriptRuntime.getObjectProp(bodyText, "value", cx, scope), idx}, cx, scope);
        OptRuntime.callProp0(db, "close", cx, scope);
        return Undefined.instance;
    }

    /**
     * Removes the row keyed by idx, then runs vacuum on the same connection before closing the
     * database, and returns undefined.
     */
    private static Object deleteData(win1 me, Context cx, Scriptable callScope, Scriptable thisObj, Object[] vars) {
        Scriptable scope = me.getParentScope();
        if (vars.length < 1) vars = ScriptRuntime.padArguments(vars, 1);
        Object idx = vars[0];
        ScriptRuntime.name(cx, scope, "Array");
        Object db = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Database", cx, scope), "open", cx, scope),
                ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, scope, "c_dbname"), cx, scope);
        // Builds delete from contents where idx = ? once c_tablename is bound by runScript.
        String sql = ScriptRuntime.add((Object) ScriptRuntime.add("delete from ",
                ScriptRuntime.name(cx, scope, "c_tablename")), " where idx = ?");
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                sql, idx, cx, scope);
        // vacuum runs after the delete on the same open database, and both statements finish
        // before close below.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(db, "execute", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                "vacuum", cx, scope);
        OptRuntime.callProp0(db, "close", cx, scope);
        return Undefined.instance;
    }

    /**
     * Top-level body, reached for functionId 0 through call or exec. It creates the three named
     * functions first, then binds the top-level variables in the scope, and last assigns a new
     * handler to activity.onCreateOptionsMenu, returning the value of that assignment.
     */
    private static Object runScript(win1 me, Context cx, Scriptable scope, Scriptable thisObj, Object[] vars) {
        // initScript declares the top-level variables listed by getParamOrVarName in scope before
        // any of them is assigned.
        ScriptRuntime.initScript(me, thisObj, cx, scope, false);

        // getData is created with functionId 1; the constructor sends that id to its default
        // branch, which runs initGetData.
        win1 getDataFunction = new win1(scope, cx, 1);
        getDataFunction.enclosing = me;
        // Type 1 defines the function in scope under its getFunctionName, which is how callName in
        // the handlers finds getData, updateData and deleteData.
        OptRuntime.initFunction(getDataFunction, 1, scope, cx);

        win1 updateDataFunction = new win1(scope, cx, 2);
        updateDataFunction.enclosing = me;
        OptRuntime.initFunction(updateDataFunction, 1, scope, cx);

        win1 deleteDataFunction = new win1(scope, cx, 3);
        deleteDataFunction.enclosing = me;
        OptRuntime.initFunction(deleteDataFunction, 1, scope, cx);

        // Binds c_dbname and c_tablename as constants, matching getParamOrVarConst; the database
        // functions read them by name each time they run.
        ScriptRuntime.setConst(ScriptRuntime.bind(cx, scope, "c_dbname"), "calrevia", cx, "c_dbname");
        ScriptRuntime.setConst(ScriptRuntime.bind(cx, scope, "c_tablename"), "contents", cx, "c_tablename");
        // activity and win are looked up once, when the script runs; the handlers later read
        // win.memoidx from this same window object through the scope chain.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "activity"),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "Android", cx, scope), "currentActivity", cx, scope), cx, scope, "activity");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "win"),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "currentWindow", cx, scope), cx, scope, "win");
        // stageWidth and stageHeight are used only as the text area's width and height in
        // onEditClick.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "stageWidth"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.name(cx, scope, "Math"), "ceil", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                OptRuntime.wrapDouble(ScriptRuntime.toNumber(
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Platform", cx, scope), "displayCaps", cx, scope), "platformWidth", cx, scope)) * ScriptRuntime.toNumber(
                WIDTH_SCALE)), cx, scope), cx, scope, "stageWidth");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "stageHeight"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.name(cx, scope, "Math"), "ceil", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                OptRuntime.wrapDouble(ScriptRuntime.toNumber(
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Platform", cx, scope), "displayCaps", cx, scope), "platformHeight", cx, scope)) * ScriptRuntime.toNumber(
                HEIGHT_SCALE)), cx, scope), cx, scope, "stageHeight");
        // The menu handler gets no initFunction call, so no name binding in scope; it is stored as
        // a property of the activity below.
        Object activity = ScriptRuntime.name(cx, scope, "activity");
        // Its parent scope is the top-level scope, so names used inside the handler resolve to the
        // bindings made above.
        win1 menuFunction = new win1(scope, cx, 4);
        menuFunction.enclosing = me;
        return ScriptRuntime.setObjectProp(activity, "onCreateOptionsMenu", menuFunction, cx);
    }

    /**
     * Options-menu handler installed on the activity: reads the menu from its argument e, adds an
     * Edit and a Delete item with icons from Titanium.Android.R.drawable, and attaches a click
     * listener to each. Its locals live in a fresh activation scope, which becomes the parent
     * scope of both listeners.
     */
    private static Object onCreateOptionsMenu(win1 me, Context cx, Scriptable callScope, Scriptable thisObj, Object[] vars) {
        Scriptable scope = me.getParentScope();
        // The activation binds the first argument to e and holds menu, menuItem and menuItem2, per
        // getParamOrVarName for functionId 4; enterActivationFunction is paired with
        // exitActivationFunction in the finally block, which runs even when a call throws.
        scope = ScriptRuntime.createFunctionActivation(me, scope, vars);
        ScriptRuntime.enterActivationFunction(cx, scope);
        try {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "menu"),
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "e"), "menu", cx, scope), cx, scope, "menu");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "menuItem"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "menu"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"title"}, new Object[]{"Edit"}, new int[]{0}, cx, scope), cx, scope), cx, scope, "menuItem");
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "menuItem"), "setIcon", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Android", cx, scope), "R", cx, scope), "drawable", cx, scope), "ic_menu_edit", cx, scope), cx, scope);
            // addEventListener is fetched first and its owner saved in editItem right away,
            // because lastStoredScriptable only holds the owner of the latest lookup.
            Callable addEditListener = ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "menuItem"), "addEventListener", cx, scope);
            Scriptable editItem = ScriptRuntime.lastStoredScriptable(cx);
            // The edit listener gets this activation as its parent scope and functionId 5, which
            // call maps to onEditClick.
            win1 editClick = new win1(scope, cx, 5);
            editClick.enclosing = me.enclosing;
            OptRuntime.call2(addEditListener, editItem, "click", editClick, cx, scope);

            // The second item repeats the same steps with the title Delete and the delete icon.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "menuItem2"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "menu"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"title"}, new Object[]{"Delete"}, new int[]{0}, cx, scope), cx, scope), cx, scope, "menuItem2");
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "menuItem2"), "setIcon", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "Android", cx, scope), "R", cx, scope), "drawable", cx, scope), "ic_menu_delete", cx, scope), cx, scope);
            Callable addDeleteListener = ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "menuItem2"), "addEventListener", cx, scope);
            Scriptable deleteItem = ScriptRuntime.lastStoredScriptable(cx);
            // functionId 7 maps to onDeleteClick; ids do not follow creation order, since 6
            // belongs to the Save listener made inside onEditClick.
            win1 deleteClick = new win1(scope, cx, 7);
            deleteClick.enclosing = me.enclosing;
            OptRuntime.call2(addDeleteListener, deleteItem, "click", deleteClick, cx, scope);
            return Undefined.instance;
        }
        finally { ScriptRuntime.exitActivationFunction(cx); }
    }

    /**
     * Click listener of the Edit item. It fires a custom app event carrying win.memoidx, loads
     * that row with getData, builds a vertical window titled with the row's subject that holds a
     * text area filled with its body and a Save button, opens the window and then attaches the
     * Save listener. memo, editWindow, edit_save_button and edit_body_text stay in this activation
     * so the Save listener can reach them.
     */
    private static Object onEditClick(win1 me, Context cx, Scriptable callScope, Scriptable thisObj, Object[] vars) {
        Scriptable scope = me.getParentScope();
        scope = ScriptRuntime.createFunctionActivation(me, scope, vars);
        ScriptRuntime.enterActivationFunction(cx, scope);
        try {
            // The event payload nests memoidx under profile, next to the message editclicked, for
            // listeners of the custom event.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "fireEvent", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    "custom",
                    ScriptRuntime.newObjectLiteral(new Object[]{"message", "profile"}, new Object[]{"editclicked",
                    ScriptRuntime.newObjectLiteral(new Object[]{"memoidx"}, new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), "memoidx", cx, scope)}, new int[]{0}, cx, scope)},
                    new int[]{0, 0}, cx, scope), cx, scope);
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "memo"),
                    ScriptRuntime.name(cx, scope, "Array"), cx, scope, "memo");
            // getData is found by name up the scope chain in the top-level scope and receives the
            // window's memoidx; its result replaces memo.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "memo"),
                    OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), "memoidx", cx, scope)}, "getData", cx, scope), cx, scope, "memo");
            // The window title is the stored subject, which updateData sets to at most 20
            // characters whenever it saves the row.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "editWindow"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createWindow", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"layout", "title", "backgroundColor"}, new Object[]{"vertical",
                    ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, scope, "memo"), "subject", cx, scope),
                    "#fff"}, new int[]{0, 0, 0}, cx, scope), cx, scope), cx, scope, "editWindow");
            // The button gets a left offset and a size but no top, so its place comes from the
            // window's vertical layout.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "edit_save_button"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createButton", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"title", "left", "height", "width"}, new Object[]{"Save",
                    LEFT_MARGIN,
                    BUTTON_HEIGHT,
                    BUTTON_WIDTH}, new int[]{0, 0, 0, 0}, cx, scope), cx, scope), cx, scope, "edit_save_button");
            // Width and height are the rounded stage sizes from runScript, for example 385 by 560
            // on a 481 by 800 display, and the value is the row's full body.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "edit_body_text"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "createTextArea", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"top", "left", "height", "width", "value", "borderStyle"}, new Object[]{TOP_MARGIN,
                    LEFT_MARGIN,
                    ScriptRuntime.name(cx, scope, "stageHeight"),
                    ScriptRuntime.name(cx, scope, "stageWidth"),
                    ScriptRuntime.getObjectElem(ScriptRuntime.name(cx, scope, "memo"), "body", cx, scope),
                    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "INPUT_BORDERSTYLE_ROUNDED", cx, scope)},
                    new int[]{0, 0, 0, 0, 0, 0}, cx, scope), cx, scope), cx, scope, "edit_body_text");
            // The text area is added before the button, which fixes their order in the vertical
            // layout.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "editWindow"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.name(cx, scope, "edit_body_text"), cx, scope);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "editWindow"), "add", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.name(cx, scope, "edit_save_button"), cx, scope);
            OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "editWindow"), "open", cx, scope);
            Callable addSaveListener = ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "edit_save_button"), "addEventListener", cx, scope);
            Scriptable saveButton = ScriptRuntime.lastStoredScriptable(cx);
            // The Save listener's parent scope is this activation, so editWindow and
            // edit_body_text named in onSaveClick resolve to the objects made here; each Edit
            // click builds a new activation and a new set of them.
            win1 saveClick = new win1(scope, cx, 6);
            saveClick.enclosing = me.enclosing;
            OptRuntime.call2(addSaveListener, saveButton, "click", saveClick, cx, scope);
            return Undefined.instance;
        }
        finally { ScriptRuntime.exitActivationFunction(cx); }
    }

    /**
     * Save button listener. It stores the text area through updateData, fires a reload app event,
     * clears the text area, closes the editor and the current window, and makes the tab group's
     * second tab active. A JavaScriptException, EvaluatorException or EcmaError raised along the
     * way is caught and logged with Titanium.API.info, so the steps after the failing one are
     * skipped and the error does not leave the listener.
     */
    private static Object onSaveClick(win1 me, Context cx, Scriptable callScope, Scriptable thisObj, Object[] vars) {
        Scriptable scope = me.getParentScope();
        scope = ScriptRuntime.createFunctionActivation(me, scope, vars);
        ScriptRuntime.enterActivationFunction(cx, scope);
        try {
            try {
                // updateData receives the text area object itself, not its value, because
                // updateData reads value from it for both subject and body.
                OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), "memoidx", cx, scope),
                        ScriptRuntime.name(cx, scope, "edit_body_text")}, "updateData", cx, scope);
                // The reload event is fired only after the update call has returned.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "fireEvent", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                        "reload",
                        ScriptRuntime.newObjectLiteral(new Object[]{"message"}, new Object[]{"reload"}, new int[]{0}, cx, scope), cx, scope);
                // The text is cleared after the save, so the update above has already read the
                // edited text.
                ScriptRuntime.setObjectProp(
                        ScriptRuntime.name(cx, scope, "edit_body_text"), "value", null, cx);
                // editWindow resolves to the window built by the onEditClick run that created this
                // listener.
                OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "editWindow"), "close", cx, scope);
                OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "win"), "close", cx, scope);
                // tabGroup is bound in this function's activation, per getParamOrVarName for
                // functionId 6, and read from Titanium.UI.currentWindow at this moment, after the
                // two closes above.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "tabGroup"),
                        ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "currentWindow", cx, scope), "tabGroup", cx, scope), cx, scope, "tabGroup");
                // tabs[1] is the group's second tab, which becomes the active one.
                ScriptRuntime.setObjectProp(
                        ScriptRuntime.name(cx, scope, "tabGroup"), "activeTab", ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "tabGroup"), "tabs", cx, scope), OptRuntime.oneObj, cx, scope), cx);
            }
            catch (JavaScriptException | EvaluatorException | EcmaError ex) {
                // the JavaScript catch block sees the error as "ex"
                Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(ex, null, "ex", cx, scope), cx, scope);
                // Logs the caught error; lookups go through catchScope so ex resolves to the
                // caught value.
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                        ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, catchScope, "Titanium"), "API", cx, catchScope), "info", cx, catchScope), ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.name(cx, catchScope, "ex"), cx, catchScope);
                // leaveWith pairs with the enterWith above and drops the catch scope before
                // returning.
                ScriptRuntime.leaveWith(catchScope);
            }
            return Undefined.instance;
        }
        finally { ScriptRuntime.exitActivationFunction(cx); }
    }

    /**
     * Listener of the Delete item: builds an alert dialog with OK and Cancel buttons, attaches the
     * dialog's click listener and shows it. dlg lives in this activation, which becomes the dialog
     * listener's parent scope so onDialogClick can hide the same dialog.
     */
    private static Object onDeleteClick(win1 me, Context cx, Scriptable callScope, Scriptable thisObj, Object[] vars) {
        Scriptable scope = me.getParentScope();
        scope = ScriptRuntime.createFunctionActivation(me, scope, vars);
        ScriptRuntime.enterActivationFunction(cx, scope);
        try {
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "dlg"),
                    OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Ti"), "UI", cx, scope), "createAlertDialog", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    ScriptRuntime.newObjectLiteral(new Object[]{"message", "buttonNames"}, new Object[]{"OK?",
                    OptRuntime.newArrayLiteral(new Object[]{"OK", "Cancel"}, null, 0, cx, scope)}, new int[]{0, 0}, cx, scope), cx, scope), cx, scope, "dlg");
            // As in onCreateOptionsMenu, the dialog is saved as this right after the lookup,
            // before the listener is created.
            Callable addDialogListener = ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.name(cx, scope, "dlg"), "addEventListener", cx, scope);
            Scriptable dialog = ScriptRuntime.lastStoredScriptable(cx);
            // functionId 8 maps to onDialogClick.
            win1 dialogClick = new win1(scope, cx, 8);
            dialogClick.enclosing = me.enclosing;
            OptRuntime.call2(addDialogListener, dialog, "click", dialogClick, cx, scope);
            OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "dlg"), "show", cx, scope);
            return Undefined.instance;
        }
        finally { ScriptRuntime.exitActivationFunction(cx); }
    }

    /**
     * Handles the dialog's click event. It makes no activation of its own and reads names from its
     * parent scope, so dlg is the dialog from the onDeleteClick run that created it. On OK it
     * hides the dialog, deletes row win.memoidx, fires reload, closes the window and activates the
     * second tab; any other index leaves everything as is and returns undefined.
     */
    private static Object onDialogClick(win1 me, Context cx, Scriptable callScope, Scriptable thisObj, Object[] vars) {
        Scriptable scope = me.getParentScope();
        // Padding makes event undefined when the listener gets no argument, instead of indexing
        // past the array.
        if (vars.length < 1) vars = ScriptRuntime.padArguments(vars, 1);
        // The test below uses loose equality, so an index of 0 or a string converting to 0 counts
        // as OK, while Cancel's index 1 skips every step.
        Object event = vars[0];
        // button 0 is "OK"
        if (ScriptRuntime.eq(
                ScriptRuntime.getObjectProp(event, "index", cx, scope),
                OptRuntime.zeroObj)) {
            // Hides the dialog first, then deletes through deleteData, found by name in the
            // top-level scope.
            OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "dlg"), "hide", cx, scope);
            OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "win"), "memoidx", cx, scope)}, "deleteData", cx, scope);
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                    ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "App", cx, scope), "fireEvent", cx, scope), ScriptRuntime.lastStoredScriptable(cx),
                    "reload",
                    ScriptRuntime.newObjectLiteral(new Object[]{"message"}, new Object[]{"reload"}, new int[]{0}, cx, scope), cx, scope);
            // The window is closed before the tab group is read from Titanium.UI.currentWindow on
            // the next line.
            OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "win"), "close", cx, scope);
            Object tabGroup = ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "Titanium"), "UI", cx, scope), "currentWindow", cx, scope), "tabGroup", cx, scope);
            ScriptRuntime.setObjectProp(
                    tabGroup, "activeTab", ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(tabGroup, "tabs", cx, scope), OptRuntime.oneObj, cx, scope), cx);
        }
        return Undefined.instance;
    }

    /**
     * Name per functionId: only the three functions defined by name in scope get one, and the
     * handlers and the top level return an empty string.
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
        }
        return "";
    }

    /**
     * Script entry point: runs call with scope also as this and no arguments, which for the
     * top-level instance ends in runScript.
     */
    @Override
    public final Object exec(Context cx, Scriptable scope) {
        return call(cx, scope, scope, null);
    }

    @Override
    public int getLanguageVersion() { return Context.VERSION_DEFAULT; }

    /**
     * Declared parameter counts per functionId; onSaveClick declares none, and the top level
     * returns 0.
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
        }
        return 0;
    }

    /**
     * Parameters plus locals per function, matching the names from getParamOrVarName; the top
     * level's 9 covers getData through stageHeight.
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
        }
        return 9;
    }

    /**
     * Maps a slot to its name, parameters first, so index 0 is idx or e for the functions and
     * getData for the top level. The activation scopes created in the handlers take these names,
     * which is why the handlers can read e and bind their locals by name.
     */
    @Override
    public String getParamOrVarName(int paramAndVarIndex) {
        switch (functionId) {
            case 1:
            {
                switch (paramAndVarIndex) {
                    case 1: return "memo";
                    case 2: return "db";
                    case 3: return "sql";
                    case 4: return "rows";
                }
                return "idx";
            }
            case 2:
            {
                switch (paramAndVarIndex) {
                    case 1: return "body_text";
                    case 2: return "subject";
                    case 3: return "db";
                    case 4: return "sql";
                    case 5: return "rows";
                }
                return "idx";
            }
            case 3:
            {
                switch (paramAndVarIndex) {
                    case 1: return "memo";
                    case 2: return "db";
                    case 3: return "sql";
                }
                return "idx";
            }
            case 4:
            {
                switch (paramAndVarIndex) {
                    case 1: return "menu";
                    case 2: return "menuItem";
                    case 3: return "menuItem2";
                }
                return "e";
            }
            case 5:
            {
                switch (paramAndVarIndex) {
                    case 1: return "memo";
                    case 2: return "editWindow";
                    case 3: return "edit_save_button";
                    case 4: return "edit_body_text";
                }
                return "e";
            }
            case 6: return "tabGroup";
            case 7:
            {
                switch (paramAndVarIndex) {
                    case 1: return "dlg";
                }
                return "e";
            }
            case 8:
            {
                switch (paramAndVarIndex) {
                    case 1: return "tabGroup";
                }
                return "e";
            }
        }

        switch (paramAndVarIndex) {
            case 1: return "updateData";
            case 2: return "deleteData";
            case 3: return "c_dbname";
            case 4: return "c_tablename";
            case 5: return "activity";
            case 6: return "win";
            case 7: return "stageWidth";
            case 8: return "stageHeight";
        }
        return "getData";
    }

    /**
     * Reports whether a slot is const; only slots 3 and 4 of the top level answer true, and every
     * other slot of every function answers false.
     */
    @Override
    public boolean getParamOrVarConst(int paramAndVarIndex) {
        switch (functionId) {
            case 1:
            {
                switch (paramAndVarIndex) {
                    case 1: return false;
                    case 2: return false;
                    case 3: return false;
                    case 4: return false;
                }
                return false;
            }
            case 2:
            {
                switch (paramAndVarIndex) {
                    case 1: return false;
                    case 2: return false;
                    case 3: return false;
                    case 4: return false;
                    case 5: return false;
                }
                return false;
            }
            case 3:
            {
                switch (paramAndVarIndex) {
                    case 1: return false;
                    case 2: return false;
                    case 3: return false;
                }
                return false;
            }
            case 4:
            {
                switch (paramAndVarIndex) {
                    case 1: return false;
                    case 2: return false;
                    case 3: return false;
                }
                return false;
            }
            case 5:
            {
                switch (paramAndVarIndex) {
                    case 1: return false;
                    case 2: return false;
                    case 3: return false;
                    case 4: return false;
                }
                return false;
            }
            case 6: return false;
            case 7:
            {
                switch (paramAndVarIndex) {
                    case 1: return false;
                }
                return false;
            }
            case 8:
            {
                switch (paramAndVarIndex) {
                    case 1: return false;
                }
                return false;
            }
        }

        // c_dbname and c_tablename are declared const
        switch (paramAndVarIndex) {
            case 1: return false;
            case 2: return false;
            case 3: return true;
            case 4: return true;
            case 5: return false;
            case 6: return false;
            case 7: return false;
            case 8: return false;
        }
        return false;
    }

    /**
     * Each init method runs the same initScriptFunction setup; the constructor picks one by
     * functionId.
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

    private final void initOnCreateOptionsMenu(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initOnEditClick(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initOnSaveClick(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initOnDeleteClick(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initOnDialogClick(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * Chooses which body call runs: 0 is the top-level script, 1 to 8 are the functions listed in
     * getFunctionName and call.
     */
    private int functionId;

    /**
     * Top-level instance: functionId 0 and, unlike the function constructor, no initScriptFunction
     * call.
     */
    public win1() {
        functionId = 0;
    }

    /**
     * Builds a function instance; fid 1 and any id outside 2 to 8 fall to the default branch and
     * get the getData setup.
     */
    public win1(Scriptable scope, Context cx, int fid) {
        functionId = fid;
        switch (fid) {
            case 2: {
                initUpdateData(cx, scope);
                break;
            }
            case 3: {
                initDeleteData(cx, scope);
                break;
            }
            case 4: {
                initOnCreateOptionsMenu(cx, scope);
                break;
            }
            case 5: {
                initOnEditClick(cx, scope);
                break;
            }
            case 6: {
                initOnSaveClick(cx, scope);
                break;
            }
            case 7: {
                initOnDeleteClick(cx, scope);
                break;
            }
            case 8: {
                initOnDialogClick(cx, scope);
                break;
            }
            default: {
                initGetData(cx, scope);
                break;
            }
        }
    }

    /**
     * Every invocation enters here. Without a top call in progress, doTopCall sets one up and
     * calls back into this method, which then dispatches on functionId; id 0 and any unknown id
     * run the top-level body.
     */
    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] vars) {
        Object ret;
        if (!ScriptRuntime.hasTopCall(cx)) {
            ret = ScriptRuntime.doTopCall(this, cx, scope, thisObj, vars);
        }
        else {
            switch (functionId) {
                case 1: {
                    ret = getData(this, cx, scope, thisObj, vars);
                    break;
                }
                case 2: {
                    ret = updateData(this, cx, scope, thisObj, vars);
                    break;
                }
                case 3: {
                    ret = deleteData(this, cx, scope, thisObj, vars);
                    break;
                }
                case 4: {
                    ret = onCreateOptionsMenu(this, cx, scope, thisObj, vars);
                    break;
                }
                case 5: {
                    ret = onEditClick(this, cx, scope, thisObj, vars);
                    break;
                }
                case 6: {
                    ret = onSaveClick(this, cx, scope, thisObj, vars);
                    break;
                }
                case 7: {
                    ret = onDeleteClick(this, cx, scope, thisObj, vars);
                    break;
                }
                case 8: {
                    ret = onDialogClick(this, cx, scope, thisObj, vars);
                    break;
                }

                default: {
                    ret = runScript(this, cx, scope, thisObj, vars);
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Passes a fresh top-level instance and the command-line arguments to TiScriptRunner.main.
     */
    public static void main(String[] args) {
        TiScriptRunner.main(new win1(), args);
    }
}
