// The app's root script: the memo table, and a tab group whose first tab shows the newest memo.
var db = Ti.Database.open('calrevia');
db.execute('create table if not exists contents (idx integer primary key, subject text, body text, editdate text)');
var newest = db.execute('select max(idx) as idx from contents');
var memoidx = newest.fieldByName('idx');
newest.close();
db.close();

var tabGroup = Ti.UI.createTabGroup();
tabGroup.addTab(Ti.UI.createTab({
    title: 'Memo',
    window: Ti.UI.createWindow({title: 'Memo', url: 'win1.js', memoidx: memoidx})
}));
tabGroup.addTab(Ti.UI.createTab({title: 'Memos', window: Ti.UI.createWindow({title: 'Memos'})}));
tabGroup.open();
