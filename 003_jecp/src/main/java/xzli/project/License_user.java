/*
 * Loads a serialized License object from a file and decodes its fields with a character
 * substitution table. It then checks the license against a caller's software id and, depending on
 * the type code, the current drive's serial number, a server date, or both. The constructor runs
 * init right away, after which callers use IsValidLicense. Problems surface as License_dialog
 * windows with codes 1 to 4, and the check methods return false.
 */
package xzli.project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;

public class License_user{
	private static final long serialVersionUID = 9191591888L;
	/**
	 * Decoding tables: a character's position in key2 selects the character at the same position
	 * in key1.
	 */
	private String key1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcde fghijklmnopqrstuvwxyz1234567890:;/.,@%#$&?_(){}[]-";
	private String key2 = "KvB1bLC2qN3YMdX4aD5JyO6Ae7-Pi8k9cQ0RlS@n%pF#hT $sE&fU?u(Hg)Iw{G_x}V;r[Wz]t:Z/.o,mj";

    private String license_filename;
    private String server_url;
    private String software_name;
    private long software_id = 0;
    private String type_code;
    private double sn_id;
    private String expiration;
    private GregorianCalendar serverDate;
    private GregorianCalendar expirationDate;

    public License_user(String license_filename) {
        this.license_filename = license_filename;
        // init runs here, so the license is loaded, or a dialog is shown, before any check method
        // can be called.
        init();
    }

    public void init() {
        ObjectInputStream in = null;

        try {
            FileInputStream fileIn = new FileInputStream(license_filename);

            in = new ObjectInputStream(fileIn) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    Class<?> cls = super.resolveClass(desc);
                    // Only License, its supertypes and String may be deserialized. Any other class
                    // in the stream stops reading with InvalidClassException, which lands in the
                    // IOException handler below.
                    if (!cls.isAssignableFrom(License.class) && cls != String.class) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in license file");
                    }
                    return cls;
                }
            };
            Object obj = (Object) in.readObject();

            if (obj instanceof License) {

                License license = (License) obj;
                server_url = decrypt(license.server_url);
                // Decoded text must parse as a number; a NumberFormatException is not caught here
                // and propagates out of the constructor.
                software_id = Long.parseLong(decrypt(license.software_id));

                type_code = decrypt(license.type_code);
                sn_id = Double.parseDouble(decrypt(license.sn_code));

                expiration = decrypt(license.date_code);
                // Expects the six-token layout of Date.toString; for example, "Sun Jun 30 00:00:00
                // EDT 2013" gives month "Jun", day 30 and year 2013.
                String[] d = expiration.toString().split(" ");
                int year = Integer.parseInt(d[5]);
                int month = convert(d[1]);
                int day = Integer.parseInt(d[2]);

                expirationDate = new GregorianCalendar(year, month, day);
                in.close();
                fileIn.close();

            } else {
                // A file holding some other permitted object is reported as invalid (code 2).
                new License_dialog(license_filename, 2).setIconImage((new ImageIcon(License_dialog.getResource("holz.gif"))).getImage());
            }
        } catch(ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            System.out.println("Erorr: ClassNotFoundException");
        } catch(FileNotFoundException fnfe) {
            // A missing file shows the not-found dialog (code 1); the fields stay unset, so
            // software_id remains 0.
            new License_dialog(license_filename, 1).setIconImage((new ImageIcon(License_dialog.getResource("holz.gif"))).getImage());
        } catch(IOException ioe) {
            // Other read errors are only logged; no dialog appears and software_id stays 0.
            ioe.printStackTrace();
            System.out.println("Erorr 1: IOException");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
                System.out.println("Erorr 2: IOException");
            }
        }
    }

    /**
     * Working out the current drive
     * Using System property to work out the current dir
     * @return drive
     */
    protected String getCurrentDrive() {

        // Get property
        String dir = System.getProperty("user.dir");

        // File for the working directory.
        File tmpdir = new File(dir);

        // Getting the working dir string path.
        String tmpdirPath = tmpdir.toString();

        // Return the first character to work out the drive letter
        return tmpdirPath.substring(0, 1);
    }
    /**
     * Use Windows own scripting function to work out the HDD serial number
     *
     * @param drive
     *            (Eg: C )
     * @return Serial Number Of the hard drive
     */
    protected String getSerialNumber(String drive) {
        // Returns the trimmed script output, or an empty string if writing or running the script
        // fails.
        String result = "";

        try {
            // Writes a VBScript that echoes the drive's serial number, runs it through cscript and
            // joins every output line.
            File file = File.createTempFile("realhowto", ".vbs");
            file.deleteOnExit();
            FileWriter fw = new java.io.FileWriter(file);
            String Command = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"
                    + "Set colDrives = objFSO.Drives\n"
                    + "Set objDrive = colDrives.item(\""
                    + drive
                    + "\")\n"
                    + "Wscript.Echo objDrive.SerialNumber";
            fw.write(Command);
            fw.close();
            Process p = Runtime.getRuntime().exec(
                    new String[] { "cscript", "//NoLogo", file.getPath() });
            BufferedReader input = new BufferedReader(new InputStreamReader(p
                    .getInputStream()));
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

    /**
     * Check if a license is valid for the specified software and a date (depends on type code)
     * @param software_id id of the software to be checked against
     * @return true if valid
     */
    public boolean IsValidLicense(long software_id) {
        boolean IsValid = false;

        // Checks apply only to the software id the license was issued for; an unrecognized
        // type_code leaves the result false.
        if (this.software_id==software_id) {
            if (type_code.equals("encoded_sn")) IsValid = IsValidSN();
            else if (type_code.equals("encoded_date")) IsValid = IsValidDate();
            else if (type_code.equals("encoded_all")) IsValid = IsValidSNDate();
        } else if (this.software_id!=0) {
            new License_dialog(license_filename, 2).setIconImage((new ImageIcon(License_dialog.getResource("holz.gif"))).getImage());
            IsValid = false;
        }
        return IsValid;
    }

    private boolean IsValidSN() {
        boolean IsValid = false;

        //get the drive serial number
        double serialNumber = Double.parseDouble(getSerialNumber(getCurrentDrive()));

        if ( serialNumber==sn_id ) {
            IsValid = true;
        } else {
            new License_dialog(license_filename, 2).setIconImage((new ImageIcon(License_dialog.getResource("holz.gif"))).getImage());
            IsValid = false;
        }

        return IsValid;
    }

    public boolean IsValidDate() {
        boolean IsValid = false;
        License_server_time clock=null;
        try {
        	// A malformed server_url counts as not valid, and no dialog is shown.
        	clock = new License_server_time(server_url);
        }catch (MalformedURLException e) {
        	return IsValid;
        }
         clock.getCalendar();
         int year = Integer.parseInt(clock.year);
         int month = convert(clock.month);
         int day = Integer.parseInt(clock.day);
         // Year 1900 is the default that getCalendar keeps when no server date was read; it is
         // reported with code 4.
         if(year==1900) {
        	 new License_dialog(license_filename, 4).setIconImage((new ImageIcon(License_dialog.getResource("holz.gif"))).getImage());
        	 IsValid =  false;
        } else {
        	serverDate = new GregorianCalendar(year, month, day);
        	// Both dates take their month from convert, so they are compared on the same scale; a
        	// server date on or after the expiration shows code 3.
        	IsValid= serverDate.before(expirationDate);
        	if(!IsValid){
        	new License_dialog(license_filename, 3).setIconImage((new ImageIcon(xzli.project.License_user.class.getResource("holz.gif"))).getImage());
        	}
        }

        return IsValid;

    }

    public boolean IsValidSNDate() {
        // The && short-circuits, so the server date is fetched only after the serial number has
        // matched.
        if (IsValidSN() && IsValidDate()) return true;
        else return false;
    }

    private int convert(String string_month) {
        String[] months = new String[12];
        months[0]="Jan";
        months[1]="Feb";
        months[2]="Mar";
        months[3]="Apr";
        months[4]="May";
        months[5]="Jun";
        months[6]="Jul";
        months[7]="Aug";
        months[8]="Sep";
        months[9]="Oct";
        months[10]="Nov";
        months[11]="Dec";

        for (int  i = 0; i < 12; i++)  {
            if (string_month.equals(months[i])) {
                // Returns 1 to 12; for example, "Feb" gives 2. Any other text, including a
                // different case, gives -1.
                return i+1;
            }
        }

        return -1;
    }

    private String decrypt(String encrypted) {
        String out = "";

        for (int i=0; i<encrypted.length(); i++) {
            // A character missing from key2 gives index -1, and key1.charAt then throws
            // StringIndexOutOfBoundsException.
            int index = key2.indexOf(encrypted.charAt(i));
            out += key1.charAt(index);
        }

        return out;
    }

    public static void main(String args[]) throws java.io.IOException, java.net.MalformedURLException, java.lang.ClassNotFoundException {
            License_user license_user = new License_user("HOLZ2.license.key");
            // The boolean result is discarded, so any failure shows only through the dialogs.
            license_user.IsValidLicense(5272010);
    }
}
