package xzli.project.emcip;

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

import xzli.project.License;
import xzli.project.License_dialog;
import xzli.project.License_server_time;

//
// Reads the licence key file of EMCIP and checks it. With debug true the licence notices are
// shown in a License_dialog; with debug false (the check at every image load) they are only
// printed on the console.
//
public class emcip_user {

	private final String key1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcde fghijklmnopqrstuvwxyz1234567890:;/.,@%#$&?_(){}[]-";
	private final String key2 = "KvB1bLC2qN3YMdX4aD5JyO6Ae7-Pi8k9cQ0RlS@n%pF#hT $sE&fU?u(Hg)Iw{G_x}V;r[Wz]t:Z/.o,mj";

	private String license_filename;
	private boolean debug;
	private String server_url;
	private long software_id = 0;
	private String type_code;
	private double sn_id;
	private GregorianCalendar expirationDate;

	public emcip_user(String license_filename, boolean debug) {
		this.license_filename = license_filename;
		this.debug = debug;
		init();
	}

	private void init() {
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = new FileInputStream(license_filename);
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			if (obj instanceof License) {
				License license = (License) obj;
				server_url = decrypt(license.server_url);
				software_id = Long.parseLong(decrypt(license.software_id));
				type_code = decrypt(license.type_code);
				sn_id = Double.parseDouble(decrypt(license.sn_code));
				String[] d = decrypt(license.date_code).split(" ");
				expirationDate = new GregorianCalendar(Integer.parseInt(d[5]), convert(d[1]), Integer.parseInt(d[2]));
			} else {
				notice(2);
			}
		} catch (ClassNotFoundException e) {
			System.out.println("Erorr: ClassNotFoundException");
		} catch (FileNotFoundException e) {
			notice(1);
		} catch (IOException e) {
			System.out.println("Erorr 1: IOException");
		} finally {
			try {
				if (ois != null) ois.close();
			} catch (IOException ex) {
				System.out.println("Erorr 2: IOException");
			}
		}
	}

	// 1: not found, 2: invalid, 3: expired, 4: no time server
	private void notice(int message) {
		if (debug) {
			new License_dialog(license_filename, message)
					.setIconImage(new ImageIcon(emcip_user.class.getResource("cip24.png")).getImage());
		} else {
			String[] text = {"", " cannot be found!", " is invalid!", " is expired!", " has a time period."};
			System.out.println(license_filename + text[message]);
		}
	}

	private String getCurrentDrive() {
		return new File(System.getProperty("user.dir")).toString().substring(0, 1);
	}

	private String getSerialNumber(String drive) {
		String result = "";
		try {
			File file = File.createTempFile("realhowto", ".vbs");
			file.deleteOnExit();
			FileWriter fw = new FileWriter(file);
			fw.write("Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"
					+ "Set colDrives = objFSO.Drives\n"
					+ "Set objDrive = colDrives.item(\"" + drive + "\")\n"
					+ "Wscript.Echo objDrive.SerialNumber");
			fw.close();
			Process p = Runtime.getRuntime().exec(new String[] {"cscript", "//NoLogo", file.getPath()});
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = input.readLine()) != null) {
				result += line;
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.trim();
	}

	public boolean IsValidLicense(long UID, boolean debug) {
		this.debug = debug;
		boolean result = false;
		if (software_id == UID) {
			if (type_code.equals("encoded_sn")) result = IsValidSN();
			else if (type_code.equals("encoded_date")) result = IsValidDate();
			else if (type_code.equals("encoded_all")) result = IsValidSN() && IsValidDate();
		} else if (software_id != 0) {
			notice(2);
		}
		return result;
	}

	private boolean IsValidSN() {
		String sn = getSerialNumber(getCurrentDrive());
		if (!sn.equals("") && Double.parseDouble(sn) == sn_id) return true;
		notice(2);
		return false;
	}

	private boolean IsValidDate() {
		License_server_time clock;
		try {
			clock = new License_server_time(server_url);
		} catch (MalformedURLException e) {
			return false;
		}
		clock.getCalendar();
		int year = Integer.parseInt(clock.year);
		if (year == 1900) {
			notice(4);
			return false;
		}
		GregorianCalendar serverDate = new GregorianCalendar(year, convert(clock.month), Integer.parseInt(clock.day));
		if (serverDate.before(expirationDate)) return true;
		notice(3);
		return false;
	}

	// month index as GregorianCalendar expects it (0-11)
	private int convert(String m1) {
		String[] m = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
		for (int i = 0; i < m.length; i++) {
			if (m1.equals(m[i])) return i;
		}
		return -1;
	}

	private String decrypt(String s1) {
		String s2 = "";
		for (int i = 0; i < s1.length(); i++) {
			s2 += key1.charAt(key2.indexOf(s1.charAt(i)));
		}
		return s2;
	}
}
