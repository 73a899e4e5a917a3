/*
 * When started, reads the chooser's selected file and writes the image panel's HKL table to it,
 * away from the calling thread.
 */
package xzli.project.qsaed;

import java.io.File;

import javax.swing.JFileChooser;

class HklSaveThread3 extends Thread
{
	JFileChooser fileChooser;
	qsaedGUI ider;
	
	HklSaveThread3(qsaedGUI ider, JFileChooser fileChooser) {
		this.ider = ider;
		this.fileChooser = fileChooser;
	}

    public void run() {
        File file = fileChooser.getSelectedFile();
        ider.imagePanel.saveHKLTable(file);
    }
}
