// Helpers for the DHTML export's group tree: runs the actions of a node in the frames of the
// frameset. An action is a pair statement,frame; a last odd value is the active flag.
function runStatements(args, from) {
	for (var i = from; i + 1 < args.length; i += 2) {
		var stmt = args[i];
		var target = parent.frames.length > args[i + 1] ? parent.frames[args[i + 1]] : window;
		var m = /^document\.URL="(.*)"$/.exec(stmt);
		if (m)
			target.location.href = m[1];
		else
			target.eval(stmt);
	}
}

function exec() {
	runStatements(arguments, 0);
}
