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

import xzli.project.saed.saki_pattern_panel;

/**
 * Loads image files dropped on the drop box into the pattern panel (SAKI's form of this listener).
 */
public class MyDragDropListener implements DropTargetListener {

    saki_pattern_panel pattern_panel;

    public MyDragDropListener(saki_pattern_panel pattern_panel) {
        this.pattern_panel = pattern_panel;
    }

    /**
     * The drop is always accepted and reported complete, even when no file was loaded.
     */
    @Override
    public void drop(DropTargetDropEvent event) {
        // A drop must be accepted before its transferable can be read, so this comes first. The
        // drop is reported complete even if nothing loads.
        event.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable transferable = event.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        // Every flavor is tried in turn and only file lists load anything. An exception in one
        // flavor is printed and the next flavor is still tried.
        for (DataFlavor flavor : flavors) {
            try {
                if (flavor.isFlavorJavaFileListType()) {
                    @SuppressWarnings("unchecked")
                    List<File> files = (List<File>) transferable.getTransferData(flavor);
                    // Files load one at a time. A rejected name shows its notice and the remaining
                    // files still load.
                    for (File file : files) {
                        // Matches ".jpg", ".png" or ".tif" anywhere in the name; case matters.
                        if (file.getName().contains(".jpg") == false && file.getName().contains(".png") == false && file.getName().contains(".tif") == false) {
                            JOptionPane.showMessageDialog(pattern_panel, "Only image file end with .jpg, .png and .tif is accepted in the drag and drop box", "Drag and drop box", JOptionPane.INFORMATION_MESSAGE);
                            continue;
                        }
                        // reposition and repaint run after each file, so every image shows as soon
                        // as it is loaded.
                        pattern_panel.saed.load(file);
                        pattern_panel.reposition();
                        pattern_panel.repaint();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        event.dropComplete(true);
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
