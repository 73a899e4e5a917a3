/*
 * Runnable that starts one external process whose command line is the command, one space, then the
 * file name.
 */
package xzli.launcher;

class landyne_exec_task implements Runnable{
	
	final String comd;
	final String fname;
	
	landyne_exec_task(String comd, String fname){
		
		this.comd = comd;
		this.fname = fname;
	}

	public void run() {
		
		try {

			Runtime.getRuntime().exec(comd + " " + fname);

		} catch (Exception e) {

			e.printStackTrace();
		}			
	}
	
}
