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

import xzli.project.emipa.hremImagePanel;

/*
 * drop event listener of EMIPA's drag and drop box: loads a dropped image into the image panel
 * */
public class MyDragDropListener implements DropTargetListener {
	hremImagePanel imagePanel;

	public MyDragDropListener(hremImagePanel imagePanel) {
		this.imagePanel = imagePanel;
	}

	public void drop(DropTargetDropEvent event) {
		// The drop is accepted before the data is read. dropComplete(true) is reported even when
		// reading fails, and the failure is only printed.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable transferable = event.getTransferable();
		try {
			if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				List<?> list = (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
				// Each file in the list is loaded in order. A non-image shows the notice and the
				// rest still load.
				for (Object o : list)
					load((File) o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		event.dropComplete(true);
	}

	/** Loads one dropped file; the image panel shows it (and its name) when it repaints. */
	public void load(File file) {
		String name = file.getName();
		// The extension text may appear anywhere in the name and must be lower case. "x.TIF" is
		// refused.
		if (name.contains(".jpg") || name.contains(".png") || name.contains(".tif")) {
			imagePanel.hrem.load(file);
			imagePanel.repaint();
		} else {
			String message = "Only image file end with .jpg, .png and .tif is accepted in the drag and drop box";
			JOptionPane.showMessageDialog(imagePanel, message, "Drag and drop box", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void dragEnter(DropTargetDragEvent event) {
	}

	public void dragExit(DropTargetEvent event) {
	}

	public void dragOver(DropTargetDragEvent event) {
	}

	public void dropActionChanged(DropTargetDragEvent event) {
	}
}
