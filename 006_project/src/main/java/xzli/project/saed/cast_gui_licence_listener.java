/*
 * Action listener that shows the given frame's licence dialog each time an event fires.
 */
package xzli.project.saed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class cast_gui_licence_listener implements ActionListener{
	final cast_gui gui;

	cast_gui_licence_listener(cast_gui _gui){
		gui = _gui;
	}
	
	public void actionPerformed(ActionEvent evt){
		gui.licence.setVisible(true);
	}	
}
