package xzli.project.pctf;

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

/**
 * Loads an image file dropped on the drop box and shows it in the image dialog.
 */
public class MyDragDropListener implements DropTargetListener {

	ctfImageDialog imageDialog;

	public MyDragDropListener(ctfImageDialog imageDialog){
		this.imageDialog = imageDialog;
	}

	@Override
	public void drop(DropTargetDropEvent event){
		event.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable transferable = event.getTransferable();
		for (DataFlavor flavor : transferable.getTransferDataFlavors()){
			try {
				if (flavor.isFlavorJavaFileListType()){
					@SuppressWarnings("unchecked")
					List<File> files = (List<File>) transferable.getTransferData(flavor);
					for (File file : files){
						String name = file.getName().toLowerCase();
						if (!name.endsWith(".jpg") && !name.endsWith(".png") && !name.endsWith(".tif")){
							JOptionPane.showMessageDialog(imageDialog, "Only image files ending with .jpg, .png and .tif are accepted in the drag and drop box",
									"Drag and drop box", JOptionPane.INFORMATION_MESSAGE);
							continue;
						}
						imageDialog.core.load_image_file(file);
						imageDialog.titleJLB.setText("Image for comparison or processing");
						imageDialog.core.select_image = 0;
						imageDialog.setVisible(true);
						imageDialog.repaint();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		event.dropComplete(true);
	}

	@Override
	public void dragEnter(DropTargetDragEvent event){ }
	@Override
	public void dragExit(DropTargetEvent event){ }
	@Override
	public void dragOver(DropTargetDragEvent event){ }
	@Override
	public void dropActionChanged(DropTargetDragEvent event){ }
}
