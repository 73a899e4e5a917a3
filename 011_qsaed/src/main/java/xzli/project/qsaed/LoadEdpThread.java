/*
 * Loads an image on a background thread: when run, it takes the chooser's selected file, records
 * its name on the image panel, loads it, then repaints.
 */
package xzli.project.qsaed;

import java.io.File;

import javax.swing.JFileChooser;

class LoadEdpThread extends Thread
{
	JFileChooser fileChooser;
	qsaedGUI ider;
	
	LoadEdpThread(qsaedGUI ider, JFileChooser fileChooser) {
		this.ider = ider;
		this.fileChooser = fileChooser;
	}

    public void run() {
        File file = fileChooser.getSelectedFile();
        ider.imagePanel.filename = file.getName();
        ider.imagePanel.setImageFile(file);
        ider.imagePanel.repaint();
    }
}
