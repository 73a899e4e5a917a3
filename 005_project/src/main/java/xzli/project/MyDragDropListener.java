package xzli.project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import xzli.project.saed.saki_image_dialog;
import xzli.project.saed.saed_pattern_panel;

/**
 * Loads dropped image files into the pattern panel and resets the image dialog's sliders.
 */
public class MyDragDropListener implements DropTargetListener {

    saki_image_dialog image_dialog;
    saed_pattern_panel pattern_panel;


    public MyDragDropListener(saki_image_dialog image_dialog, saed_pattern_panel pattern_panel) {
        this.image_dialog = image_dialog;
        this.pattern_panel = pattern_panel;
    }

    /**
     * The drop is always accepted and reported complete, even when no file was loaded.
     */
    @Override
    public void drop(DropTargetDropEvent event) {
        // Accept copy drops
        event.acceptDrop(DnDConstants.ACTION_COPY);
        // Get the transfer which can provide the dropped item data
        Transferable transferable = event.getTransferable();
        // Get the data formats of the dropped item
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        // Loop through the flavors
        for (DataFlavor flavor : flavors) {
            // Errors are caught per flavor, so a failing flavor does not stop the others being
            // tried.
            try {
                // If the drop items are files
                if (flavor.isFlavorJavaFileListType()) {
                    // Get all of the dropped files
                    List<File> files = (List<File>) transferable.getTransferData(flavor);
                    // Loop them through
                    for (File file : files) {
                        // Matches ".jpg", ".png" or ".tif" anywhere in the name, not only at the
                        // end, so "a.tiff" and "x.png.txt" also pass; case matters, so ".JPG" is
                        // rejected.
                        if (file.getName().contains(".jpg") == false && file.getName().contains(".png") == false && file.getName().contains(".tif") == false) {
                            JOptionPane.showMessageDialog(pattern_panel, "Only image file end with .jpg, .png and .tif is accepted in the drag and drop box", "Drag and drop box", JOptionPane.INFORMATION_MESSAGE);
                            continue;
                        }
                        pattern_panel.saed.load(file);
                        // Resets scale and rotation for the new image; with several files each
                        // load resets them again.
                        image_dialog.resizeSlider.setValue(8);
                        image_dialog.rotateSlider.setValue(0);
                        image_dialog.repaint();
                        pattern_panel.reposition();
                        pattern_panel.repaint();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Inform that the drop is complete
        event.dropComplete(true);
    }

    // Empty implementations of the other DropTargetListener methods
    @Override
    public void dragEnter(DropTargetDragEvent event) { }
    @Override
    public void dragExit(DropTargetEvent event) { }
    @Override
    public void dragOver(DropTargetDragEvent event) { }
    @Override
    public void dropActionChanged(DropTargetDragEvent event) { }
    // Main method of the example
    public static void main(String args[]){
        // Create the frame
        JFrame frame = new JFrame("Drag and drop test");
        frame.setSize(250, 150);
        frame.setLocationRelativeTo(null);
        // Create the drag source label
        JLabel label = new JLabel("Drag something here!", SwingConstants.CENTER);
        // Create the button used as drop area
        JButton button = new JButton("Drag image");
        // Create the drop listener
        MyDragDropListener listener = new MyDragDropListener(null, null);
        // Create the drop target which will be used by the drop listener
        DropTarget target = new DropTarget(button, listener);
        // Add the button to the frame
        frame.getContentPane().add("Center", button);
        frame.setVisible(true);
    }
}
