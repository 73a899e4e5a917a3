/*
 * Switches the application to installed look-and-feel index 3 when the attached item becomes
 * selected, and ignores deselection.
 */
package xzli.project.qsaed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class NativeLookListener implements ItemListener
{
    qsaedGUI ider;
	NativeLookListener(qsaedGUI ider){
        this.ider=ider;
    }
	public void itemStateChanged(ItemEvent e) {
	if(e.getStateChange() ==1 ) {//selected code==1
    ider.set_look_feel(3);
     }
       }
    }
