/*
 * Stand-in for sun.tools.javac.Main, the old JDK compiler entry that newer JDKs no longer ship.
 * It runs the javax.tools system compiler with the same arguments and writes its messages to the
 * given stream.
 */
package sun.tools.javac;

import java.io.OutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Main
{
	private OutputStream out;
	private String program;

	public Main(OutputStream out, String program)
	{
		this.out = out;
		this.program = program;
	}

	/**
	 * Compiles with the given javac arguments; true when javac reports no errors.
	 */
	public synchronized boolean compile(String[] args)
	{
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null)
			return false;
		return compiler.run(null, out, out, args) == 0;
	}
}
