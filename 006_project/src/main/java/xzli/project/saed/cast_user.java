package xzli.project.saed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;

import xzli.project.License_dialog;
import xzli.project.License_server_time;
import xzli.project.License;

public class cast_user {
	
	private static final long serialVersionUID = 9191591788L;
	private final String key1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcde fghijklmnopqrstuvwxyz1234567890:;/.,@%#$&?_(){}[]-"; 

	private final String key2 = "KvB1bLC2qN3YMdX4aD5JyO6Ae7-Pi8k9cQ0RlS@n%pF#hT $sE&fU?u(Hg)Iw{G_x}V;r[Wz]t:Z/.o,mj";

	private String license_filename;
	private String server_url;
	private String software_name;
	private long software_id = 0;
	private String type_code;
	private double sn_id;
	private String expiration;
	
	private GregorianCalendar serverDate;
	private GregorianCalendar expirationDate;

	public cast_user(String license_filename) {
		this.license_filename = license_filename;
		init();
	}
	
	public void init() {
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = new FileInputStream(license_filename);
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			if (obj instanceof License) {
				License saki_user = (License) obj;
				server_url = decrypt(saki_user.server_url);
				
				software_id = Long.parseLong(decrypt(saki_user.software_id));
				type_code = decrypt(saki_user.type_code);
				sn_id = Double.parseDouble(decrypt(saki_user.sn_code));
				expiration = decrypt(saki_user.date_code);
				
                String[] expirations = expiration.toString().split(" ");
                int year = Integer.parseInt(expirations[5]);
            	int month = convert(expirations[1]);
            	int day = Integer.parseInt(expirations[2]);
            	expirationDate = new GregorianCalendar(year, month, day);
            	
            	ois.close();
				fis.close();
			} else {
				License_dialog license_dialog = new License_dialog(license_filename,2);
				license_dialog.setIconImage(new ImageIcon(cast_user.class.getResource("cast.png")).getImage()); 
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.out.println("Erorr: ClassNotFoundException");
		} catch (FileNotFoundException e) {
			License_dialog license_dialog = new License_dialog(license_filename,1);
			license_dialog.setIconImage(new ImageIcon(cast_user.class.getResource("cast.png")).getImage()); 
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Erorr 1: IOException");
		}
		finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				System.out.println("Erorr 2: IOException");
			}
		}
	}
	

	private String getCurrentDrive() {
		String currentDir = System.getProperty("user.dir");
		File file = new File(currentDir);
		String current_drive = file.toString().substring(0,1);
		return current_drive;
	}

	private String getSerialNumber(String drive) {
		String result = "";
		try {
			File file = File.createTempFile("realhowto", ".vbs");
			file.deleteOnExit();
			FileWriter fw = new java.io.FileWriter(file);

			String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n" 
					+ "Set colDrives = objFSO.Drives\n"
					+ "Set objDrive = colDrives.item(\"" 
					+ drive + "\")\n"
					+ "Wscript.Echo objDrive.SerialNumber";

			fw.write(vbs);
			fw.close();
			Process p = Runtime.getRuntime().exec("cscript //NoLogo "
					+ file.getPath());
			BufferedReader input = new BufferedReader(new InputStreamReader(p
					.getInputStream()));
			String line;
			while ((line = input.readLine()) != null) {
				result += line;
			}
			input.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return result.trim();
	}

	public boolean IsValidLicense(long UID) {
		boolean result = false;
		
		if (software_id == UID) {
			if(type_code.equals("encoded_sn"))
				result = IsValidSN();
			else if(type_code.equals("encoded_date")) 
				result = IsValidDate();
			else if(type_code.equals("encoded_all")) 
				result = IsValidSNDate();
		}
		else if (software_id != 0) {
			License_dialog license_dialog = new License_dialog(license_filename, 2);
			license_dialog.setIconImage(new ImageIcon(License_dialog.getResource("saki.gif")).getImage());
		} 
		else 
			result = false;
		
		return result;
	}
	
	private boolean IsValidSN() {
		int result = 0;
		String current_drive = getCurrentDrive();
		double sn_current = Double.parseDouble(getSerialNumber(current_drive));

		if (sn_current == sn_id)
			result = 1;
		else {
			License_dialog license_dialog = new License_dialog(license_filename, 2);
			license_dialog.setIconImage(new ImageIcon(cast_user.class.getResource("cast.png")).getImage());
		}

		return result == 1;
	}

	private boolean IsValidDate() {
		boolean result = false;
				
		Object fsGMT = null;
		try {
			fsGMT = new License_server_time(server_url);
		} 
		catch (MalformedURLException e) {
			return result;
		}

		((License_server_time) fsGMT).getCalendar();

		int year = Integer.parseInt(((License_server_time) fsGMT).year);
		int month = convert(((License_server_time) fsGMT).month);
		int day = Integer.parseInt(((License_server_time) fsGMT).day);

		if(year == 1900) {
			License_dialog license_dialog = new License_dialog(license_filename, 4);
			license_dialog.setIconImage(new ImageIcon(License_dialog.getResource("saki.gif")).getImage());
			return false;
		}
		
		serverDate = new GregorianCalendar(year, month, day);
		
		if(serverDate.before(expirationDate))
			result = true;
		else {
			License_dialog license_dialog = new License_dialog(license_filename, 3);
			license_dialog.setIconImage(new ImageIcon(License_dialog.getResource("saki.gif")).getImage());
		}
		return result;
	}

	public boolean IsValidSNDate() {
		if(IsValidSN() && IsValidDate())
			return true;
		else
			return false;
	}

	// Month index as GregorianCalendar expects it (0-11)
	private int convert(String m1) {
		String[] m ={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		for (int i = 0; i < m.length; i++) {
			if (m1.equals(m[i])) {
				return i;
			}
		}
		return -1;
	}

	private String decrypt(String s1) {
		String s2 = "";
		for(int i = 0; i < s1.length(); i++) {
			s2 += key1.charAt(key2.indexOf(s1.charAt(i)));
		}
		return s2;
	}

	public void open_sesame(cast_gui cg) {
		if(IsValidLicense(cg.getSerialVersionUID())) {
			cg.btn14.setIcon(new ImageIcon(cast_gui.class.getResource("mode_licensed.gif")));
	        cg.btn14.setToolTipText("licensed mode");
	        cg.core.setMode(59418);
	        cg.core.pattern_panel.saed.setMode(59418);
		} else {
			cg.core.setMode(18598);
			cg.core.pattern_panel.saed.setMode(18598);
		}
		cg.core.setMode(59418);
		cg.core.pattern_panel.saed.setMode(59418);
		cg.setVisible(true);
	}
	
	public static void main(String[] args) throws IOException, MalformedURLException, ClassNotFoundException {
		cast_user sm = new cast_user("SMART.license.key");
		sm.IsValidLicense(5272010);
	}
}
