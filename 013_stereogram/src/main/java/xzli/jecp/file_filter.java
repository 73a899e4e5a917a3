package xzli.jecp;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter: directories and the files whose extension (case ignored) is one of the given
 * ones, e.g. {"txt","dat"}.
 */
public class file_filter extends FileFilter {
	String[] ext;

	public file_filter(String[] extensions) {
		ext = extensions;
	}

	public boolean accept(File f) {
		// Directories pass so the user can move through folders.
		if (f.isDirectory()) return true;
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// A name without a dot has no extension; "a." gives an empty one.
		if (i < 0) return false;
		String e = name.substring(i + 1);
		for (int j = 0; j < ext.length; j++)
			if (e.equalsIgnoreCase(ext[j])) return true;
		return false;
	}

	public String getDescription() {
		// e.g. {"txt","dat"} gives "*.txt, *.dat".
		String s = "";
		for (int j = 0; j < ext.length; j++)
			s += (j == 0 ? "*." : ", *.") + ext[j];
		return s;
	}
}
