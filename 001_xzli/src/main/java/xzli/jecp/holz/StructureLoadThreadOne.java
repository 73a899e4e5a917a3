/*
 * Worker thread that reads the file selected in a JFileChooser through
 * holzGUI.loadCrystalStructure, then passes the file name and the parsed structure to the gui's
 * controlDialog.setCS.
 */
package xzli.jecp.holz;

import java.io.File;

import javax.swing.JFileChooser;

import xzli.jecp.CrystalStructure;

class StructureLoadThreadOne extends Thread {
	final JFileChooser fc;
	final holzGUI gui;
	StructureLoadThreadOne(holzGUI gui, JFileChooser fc) {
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
