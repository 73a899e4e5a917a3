/*
 * Handles files dropped onto a Swing component. For each file in a Java file-list transfer whose
 * name contains .jpg, .png or .tif, it hands the file to the pattern panel's saed.load. It then
 * sets the size field to 0 and ticks or clears two check boxes in the analysis dialog, depending
 * on whether loading produced an image. After that it repositions and repaints the panel. Any
 * other file brings up an information dialog. The drag enter, over, exit and action-change
 * callbacks do nothing.
 */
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
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import xzli.project.saed.cast_analysis_dialog;
import xzli.project.saed.cast_pattern_panel;

/*
 * drop event listener
 * 
 * */

public class MyDragDropListener implements DropTargetListener{
    /**
     * Target panel that receives loaded images, and the dialog whose check boxes follow the load
     * result.
     */
    cast_pattern_panel pattern_panel;
    cast_analysis_dialog analysis_dialog;
    
    
    public MyDragDropListener(cast_pattern_panel pattern_panel, cast_analysis_dialog  analysis_dialog) {
    this.pattern_panel = pattern_panel;
    this.analysis_dialog = analysis_dialog;
    }

    public void drop(DropTargetDropEvent event) {
        // The drop is accepted as a copy before any transfer data is read from the event.
        event.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable transferable = event.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();

        // Every offered flavor is visited, but only the Java file-list flavor is read.
        for (DataFlavor df : flavors) {
            try {
                if (df.isFlavorJavaFileListType()) {
                    java.util.List list = 
                      (java.util.List) transferable.getTransferData(df);
                    Iterator iterator = (Iterator) list.iterator();
                    while (iterator.hasNext()) {
                        File tmp_file = (File) iterator.next();
                        // The test is a case-sensitive substring match, so "a.JPG" is rejected
                        // while "a.jpg.txt" passes.
                        if(tmp_file.getName().contains(".jpg")||tmp_file.getName().contains(".png")||tmp_file.getName().contains(".tif"))
                        {
                         pattern_panel.saed.load(tmp_file);
                         pattern_panel.size = 0;
                         // A null load_image after load means no image came out of the file, so
                         // both check boxes are cleared.
                         if(pattern_panel.saed.load_image!= null)
                         {
                           analysis_dialog.fullimageJCB.setSelected(true);
                           analysis_dialog.disk_positionJCB.setSelected(true);

                         }else{
                           analysis_dialog.fullimageJCB.setSelected(false);
                           analysis_dialog.disk_positionJCB.setSelected(false);

                         }
                         // Repositioning runs before repaint so the new image is drawn with the
                         // updated layout.
                         pattern_panel.reposition();
                         pattern_panel.repaint();
                        }else{
                         String message ="Only image file end with .jpg, .png and .tif is accepted in the drag and drop box";
                         JOptionPane.showMessageDialog(pattern_panel, message, "Drag and drop box", JOptionPane.INFORMATION_MESSAGE);
                        }

                    }
                }
            } catch (Exception e) {
                // A failure while reading one flavor is printed and the loop goes on to the next
                // flavor.
                e.printStackTrace();
            }
        }
        // Completion is reported as successful whether or not any file was loaded.
        event.dropComplete(true);
    }

    public void dragEnter(DropTargetDragEvent event) {
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }
    
    /**
     * Opens a small test window with a button as drop target, wired to a listener that has no
     * panel or dialog.
     */
    public static void main(String[] args) {
        // Create initial window
        final JFrame f = new JFrame("Drag and drop test");
        f.setSize(250, 150);
        f.setLocationRelativeTo(null);

        JLabel dragFiles = new JLabel("Drag something here!",
          SwingConstants.CENTER);
        final JButton jb = new JButton("Drag image");
        // Create drop target
        
        new DropTarget(jb,
          new MyDragDropListener(null,null));

        // Show window
        f.getContentPane().add("Center", jb);
        f.setVisible(true);
    }
}
