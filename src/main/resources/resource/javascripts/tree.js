// Group tree of the DHTML export: opens and closes nodes and runs their actions (see util.js).
var selectedNode = null;

function initTree() {
	selectedNode = null;
}

// the sheet (children) of a node: the last div inside the node's div
function nodeSheet(node) {
	var sheet = null;
	for (var c = node.firstChild; c != null; c = c.nextSibling)
		if (c.tagName == "DIV")
			sheet = c;
	return sheet;
}

function nodeState(img) {
	var sheet = nodeSheet(img.parentNode);
	if (sheet == null)
		return;
	var open = sheet.style.visibility == "hidden";
	sheet.style.visibility = open ? "inherit" : "hidden";
	var src = img.src;
	img.src = open ? src.replace("collapsed_nt.gif", "expanded_nt.gif") : src.replace("expanded_nt.gif", "collapsed_nt.gif");
}

function nodeDown(e) {
	var t = e ? (e.target || e.srcElement) : null;
	if (t == null)
		return;
	if (selectedNode != null)
		selectedNode.style.fontWeight = "";
	selectedNode = t;
	t.style.fontWeight = "bold";
}

function nodeExec() {
	runStatements(arguments, 0);
}

function nodeDblExec() {
	var args = [];
	for (var i = 0; i < arguments.length - 1; i++)
		args.push(arguments[i]);
	runStatements(args, 0);
}

function nodeDblClick(el) {
	for (var c = el.parentNode.firstChild; c != null; c = c.nextSibling)
		if (c.tagName == "IMG" && c.src.indexOf("_nt.gif") != -1) {
			nodeState(c);
			return;
		}
}

function execKey() {
	var e = arguments[arguments.length - 1];
	var code = arguments[arguments.length - 2];
	if (e && e.keyCode == code) {
		var args = [];
		for (var i = 0; i < arguments.length - 2; i++)
			args.push(arguments[i]);
		runStatements(args, 0);
	}
}
