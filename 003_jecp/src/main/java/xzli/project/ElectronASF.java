/*
 * Looks up electron scattering factors for a fixed set of elements. The constructor reads a text
 * table once, either from a file in the working directory or from an entry inside a jar, as
 * SwitchKey selects, and keeps one ElectronASFParameters per requested element name. getASF then
 * evaluates a five-term Gaussian sum from those stored parameters. Any read or parse error is
 * printed and stops reading, so only the elements found before it are stored.
 */
package xzli.project;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Read electron Atomic Scattering Factors from ElectronASFTable.dat
 * getASF(String elementName, double stlen)
 */

public class ElectronASF {

    /**
     * Filled only by readASF; a name absent here makes getASF print a warning and return 0.0.
     */
    protected Hashtable<String, ElectronASFParameters> asfHT;

    /**
     * 0-read file ElectronASFTable.dat
     * 1-read ElectronASFTable.dat from the jar file
     */
    protected int SwitchKey = 1;

    public ElectronASF(ArrayList<String> elementNameList) {
        asfHT = new Hashtable<>();
        readASF(elementNameList);
    }

    /**
     * Get the electron asf parameters for given element names in a given element list
     */
    public void readASF(ArrayList<String> enl) {
        try {
            BufferedReader readASF;
            if (SwitchKey == 0) {
                FileReader asfFR = new FileReader("ElectronASFTable.dat");
                readASF = new BufferedReader(asfFR);
            } else {
                // The jar path is resolved relative to the working directory.
                URL url = new URL("jar:file:saed6.jar!/ElectronASFTable.dat");
                InputStream urlIS = url.openStream();
                readASF = new BufferedReader(new InputStreamReader(urlIS));
            }
            ///////////////////////////////////////////
            String str = readASF.readLine();
            StringTokenizer token = new StringTokenizer(str);
            str = token.nextToken();
            // Skips header lines until one whose first token is Table; the data records start on
            // the next line.
            while (!str.equals("Table")) {
                str = readASF.readLine();
                token = new StringTokenizer(str);
                str = token.nextToken();
            }
            //////////////////////////////////////////
            int sNumber = 0;
            // Each record is two lines: the element name with its atomic number, then its
            // parameter line. The loop ends once the number of matched names equals the list size.
            // An empty list still reads one record. A listed name missing from the table reads on
            // to end of file, where the failed read lands in the catch.
            do {
                str = readASF.readLine();
                token = new StringTokenizer(str);
                String eName = token.nextToken();
                str = token.nextToken();
                // atomic number, read but not used
                Integer.parseInt(str);
                if (enl.contains(eName)) {
                    sNumber++;
                    //read asf parameters
                    str = readASF.readLine();
                    ElectronASFParameters asfP = new ElectronASFParameters(str);
                    asfHT.put(eName, asfP);
                } else {
                    // Consumes the unwanted parameter line so that reading stays aligned on record
                    // boundaries.
                    readASF.readLine();
                }
            } while (sNumber != enl.size());
            readASF.close();
        } catch (Exception e) {
            System.out.println("ElectronASFTable.dat: " + e);
        }
    }

    /**
     * Get the electron asf for given element name and sin(theta)/lambda
     */
    public double getASF(String elementName, double stlen) {
        double asf = 0.0;
        if (asfHT.containsKey(elementName)) {
            ElectronASFParameters asfP = asfHT.get(elementName);
            // Dividing by exp(b*s*s) gives a*exp(-b*s*s) for each term, so at stlen 0 the result
            // is a1+a2+a3+a4+a5.
            asf = asfP.a1 / Math.exp(asfP.b1 * stlen * stlen)
                    + asfP.a2 / Math.exp(asfP.b2 * stlen * stlen)
                    + asfP.a3 / Math.exp(asfP.b3 * stlen * stlen)
                    + asfP.a4 / Math.exp(asfP.b4 * stlen * stlen)
                    + asfP.a5 / Math.exp(asfP.b5 * stlen * stlen);
        } else {
            System.out.println("Warning: cannot get asf parameter for " + elementName);
        }
        return asf;
    }

    public static void main(String[] args) {
        ArrayList<String> elist = new ArrayList<>();
        elist.add("Al");
        ElectronASF ea = new ElectronASF(elist);
        double asf;
        double g = 0.0;
        for (int i = 0; i < 20; i++) {
            asf = ea.getASF("Al", g);
            System.out.println("g/2=" + g / 2.0 + ", fe=" + asf);
            g = g + 0.2;
        }
    }
}
