package xzli.project.emipa;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Recomputes pixels per nm and the bar lengths from the text fields and sends them to both panels.
 */
class BarNumberFieldListener implements DocumentListener {
	final imageOperationDialog dialog;
	BarNumberFieldListener(imageOperationDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only insertions trigger an update; deletions and attribute changes are ignored.
	 */
	public void changedUpdate(DocumentEvent e) {}
	public void removeUpdate(DocumentEvent e)  {}
	public void insertUpdate(DocumentEvent e)  {
		update();
	}
	
	public void update() {
		try {
			// Pixels over nanometres, e.g. 75 px over 10 nm gives 7.5; a field of "0" gives
			// infinity or NaN rather than an exception.
			dialog.imagePanel.pixelpernm = Double.parseDouble(dialog.pxJTF.getText())/Double.parseDouble(dialog.nmJTF.getText());
			dialog.fftPanel.pixelpernm = dialog.imagePanel.pixelpernm;
			
			dialog.imagePanel.barNumber = Integer.parseInt(dialog.scalebarDialog.imgJTF.getText());
			dialog.imagePanel.scalebarUpdate();			
			dialog.fftPanel.barNumber = Integer.parseInt(dialog.scalebarDialog.fftJTF.getText());
			dialog.fftPanel.scalebarUpdate();
			dialog.fftPanel.barNumber2 = Integer.parseInt(dialog.scalebarDialog.ifftJTF.getText());
			dialog.fftPanel.scalebarUpdate();
			
			dialog.imagePanel.repaint();
			dialog.fftPanel.repaint();
		} catch(NumberFormatException err) {
			dialog.warningDialog();
		}	
	}

}
