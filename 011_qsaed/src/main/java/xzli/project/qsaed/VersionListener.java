/*
 * Constructs a new qsaedVersion with the main frame each time the attached component fires an
 * action.
 */
package xzli.project.qsaed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VersionListener implements ActionListener
{
    qsaedGUI ider;
	VersionListener(qsaedGUI ider){
        this.ider=ider;
    }
    	public void actionPerformed(ActionEvent e) {
    		new qsaedVersion(ider);
		    	}
	}
