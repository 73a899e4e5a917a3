package xzli.project.emipa;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Same recompute-on-insert behaviour as BarNumberFieldListener.
 */
class ScaleFieldListener implements DocumentListener {
	final imageOperationDialog dialog;
	ScaleFieldListener(imageOperationDialog dialog) {
		this.dialog = dialog;
	}

	public void changedUpdate(DocumentEvent e) {}
	public void removeUpdate(DocumentEvent e)  {}
	public void insertUpdate(DocumentEvent e)  {
		update();
	}
	
	public void update() {
		try {
			// A zero nm value gives infinity or NaN; only bad number formats reach the warning.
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
