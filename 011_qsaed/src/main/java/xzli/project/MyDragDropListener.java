package xzli.project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

import xzli.project.qsaed.qsaedImageDialog;
import xzli.project.qsaed.qsaedImagePanel;

/**
 * Loads dropped image files into the QSAED image panel (through its own load, with the image
 * check) and resets the image dialog's resize and rotate sliders.
 */
public class MyDragDropListener implements DropTargetListener {

	qsaedImageDialog image_dialog;
	qsaedImagePanel image_panel;

	public MyDragDropListener(qsaedImageDialog image_dialog, qsaedImagePanel image_panel) {
		this.image_dialog = image_dialog;
		this.image_panel = image_panel;
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		// The drop is accepted before getTransferData is read.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable transferable = event.getTransferable();
		// Every flavor is tried; an exception on one is printed and the others still run, and the
		// drop is always reported complete.
		for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
			try {
				if (flavor.isFlavorJavaFileListType()) {
					@SuppressWarnings("unchecked")
					List<File> files = (List<File>) transferable.getTransferData(flavor);
					for (File file : files)
						load(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		event.dropComplete(true);
	}

	/** Loads one file; only .jpg, .png and .tif names are taken. */
	public void load(File file) {
		// The extension is matched anywhere in the name and case-sensitively: "a.png.bak" passes
		// and "A.PNG" is refused.
		if (file.getName().contains(".jpg") == false && file.getName().contains(".png") == false && file.getName().contains(".tif") == false) {
			JOptionPane.showMessageDialog(image_panel, "Only image file end with .jpg, .png and .tif is accepted in the drag and drop box", "Drag and drop box", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The name is set before the image is loaded.
		image_panel.filename = file.getName();
		image_panel.setImageFile(file);
		// slider 8 is resize 1.0 in qsaedImageDialog
		image_dialog.resizeSlider.setValue(8);
		// Rotation goes back to 0, together with the resize reset.
		image_dialog.rotateSlider.setValue(0);
		image_dialog.repaint();
		image_panel.repaint();
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) { }
	@Override
	public void dragExit(DropTargetEvent event) { }
	@Override
	public void dragOver(DropTargetDragEvent event) { }
	@Override
	public void dropActionChanged(DropTargetDragEvent event) { }
}
