/*
 * Document listener that prints each insert and remove event to standard output and ignores
 * attribute changes.
 */
package xzli.project.saed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * JTextField add Listener to update
 * 
 * */
class T2 implements DocumentListener{	
	public void changedUpdate(DocumentEvent e){}
	public void insertUpdate(DocumentEvent e){
      System.out.println(e);
    }
	public void removeUpdate(DocumentEvent e){
      System.out.println(e);
    }
}
