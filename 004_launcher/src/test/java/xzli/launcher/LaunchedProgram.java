package xzli.launcher;

import java.io.FileWriter;
import java.io.IOException;

/** Main class of the jar the launcher test starts: it leaves a mark in the working directory. */
public class LaunchedProgram {
	public static void main(String[] args) throws IOException {
		// A relative path, so the mark lands in the working directory of the started process,
		// where LauncherTest looks for it.
		try (FileWriter w = new FileWriter("launched.txt")) {
			w.write("started");
		}
	}
}
