/*
 * Opens a new Drive_sn window for the main qsaedGUI frame each time the attached button or menu
 * item fires an action.
 */
package xzli.project.qsaed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import xzli.project.Drive_sn;

class DriveSnListener implements ActionListener
{
    qsaedGUI ider;
	DriveSnListener(qsaedGUI ider){
        this.ider=ider;
    }
    	public void actionPerformed(ActionEvent e) {
    		new Drive_sn(ider).setVisible(true);

    		}

	}
