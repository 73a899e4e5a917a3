/*
 * Serializable record of the launcher window's X and Y position, written to landyne.loc.
 */
package xzli.launcher;

import java.io.Serializable;

@SuppressWarnings("serial")
public class landyne_obj implements Serializable{

	static int size = 14;

	boolean boo[]; 
	boolean top, up;
	int choice = 1;
	int X = 0, Y = 0;

	public landyne_obj(){

		boo = new boolean[size];
	}

}
