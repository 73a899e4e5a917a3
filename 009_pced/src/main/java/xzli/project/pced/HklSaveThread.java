/*
 * Runs the core's save_hklintenList on its own thread, passing it the file currently selected in
 * the given chooser.
 */
package xzli.project.pced;

import java.io.File;

import javax.swing.JFileChooser;

class HklSaveThread extends Thread {
    final pced_gui gui;
    final JFileChooser fileChooser;

    HklSaveThread(pced_gui gui, JFileChooser fileChooser) {
      this.gui = gui;
      this.fileChooser = fileChooser;
    }

    public void run() {
      File file = this.fileChooser.getSelectedFile();
      this.gui.core.save_hklintenList(file);
    }
  }
