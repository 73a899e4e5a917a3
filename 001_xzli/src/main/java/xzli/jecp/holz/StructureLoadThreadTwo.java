/*
 * Runs on its own thread: takes the JFileChooser's selected file, parses it with
 * holzGUI.loadCrystalStructure and hands the bare file name and resulting structure to
 * controlDialog.setCS.
 */
package xzli.jecp.holz;

import java.io.File;

import javax.swing.JFileChooser;

import xzli.jecp.CrystalStructure;

class StructureLoadThreadTwo extends Thread {
	final JFileChooser fc;
	final holzGUI gui;
	StructureLoadThreadTwo(holzGUI gui, JFileChooser fc) {
		super();
		this.gui = gui;
		this.fc = fc;
	}
	public void run() {
		File file = fc.getSelectedFile();
		String filename = file.getName();
		CrystalStructure cs = gui.loadCrystalStructure(file);
		gui.controlDialog.setCS(filename, cs);
	}
}
