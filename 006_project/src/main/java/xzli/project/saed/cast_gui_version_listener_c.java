/*
 * Action listener that builds a new versionDialog for the frame it was given whenever an action
 * fires.
 */
package xzli.project.saed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class cast_gui_version_listener_c implements ActionListener{
	final cast_gui gui;

	cast_gui_version_listener_c(cast_gui _gui){
		gui = _gui;
	}
	
	public void actionPerformed(ActionEvent evt){
		new versionDialog(gui);
	}	
}
