/*
 * Loads space-group setting records from the spgr_alt.dat table and converts cell parameters and
 * coordinates between axis settings named by strings such as "a,b,c" or "c,b,-a-c". After one
 * header line, the table holds one record per group number: a line "n,var_n" followed by var_n
 * lines of the form "symbol:axes". setData_alt scans the records to map a symbol to its group
 * number. setData fills the data field with the record for a given number, which check then
 * prints, so setData must run before check. The lattice and coordinate methods do not use that
 * state: each switches on the axes string and returns a new array, zero-filled for an unknown
 * string.
 */
package xzli.jecp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JOptionPane;

public class ita_data {
	/**
	 * Record loaded by the latest setData call that found its number; it stays null until then and
	 * is read by check.
	 */
	public ita_notation data;
	
	/**
	 * Chooses the data source: 0 reads spgr_alt.dat from the working directory, and any other
	 * value reads the same entry from inside the jar named in the URL.
	 */
	protected int SwitchKey = 1; 
	
	/**
	 * Returns the group number whose record lists a symbol exactly equal to spgr_alt, because the
	 * two contains tests together only pass on equality. It returns 0 if nothing matches or
	 * reading fails early. Every record up to number 74 is scanned, so a symbol listed under
	 * several numbers yields the last one.
	 */
	public int setData_alt(String spgr_alt) {
		int s = 0;
		try {
			String line;
			BufferedReader reader;
			
			if (SwitchKey == 0) {			
				FileReader infile = new FileReader("spgr_alt.dat");
				reader = new BufferedReader(infile);
			}
			else {		
				InputStream in = (new URL("jar:file:svat5.jar!/spgr_alt.dat")).openStream();
				reader = new BufferedReader(new InputStreamReader(in));	
			}
			
			// The first line of the file is a header and holds no record.
			line = reader.readLine();   // skip line

			while (true) {
				line = reader.readLine();
				// Record header "n,var_n": the group number, then how many symbol lines follow it.
				String[] temp = line.split(",");

				int n = Integer.parseInt(temp[0]);
				int var_n = Integer.parseInt(temp[1]);

				for (int i = 0; i < var_n; i++) {
					line = reader.readLine();
					String[] temp1 = line.split(":");
					if (temp1[0].contains(spgr_alt) && spgr_alt.contains(temp1[0])) {
						s=n;
					}
				}


				// The record numbered 74 is treated as the last in the file, so reading stops
				// after it.
				if (n == 74) {
					break;
				}
			}
			reader.close();


		}
		catch(Exception e) {
			// Any read or parse failure only prints its trace, and s keeps whatever was found
			// before the failure.
			e.printStackTrace();
		}

		return s;
	}
	
	/**
	 * Loads the record numbered spgr_n into data, building one notation per symbol line. Numbers
	 * outside 1..74 skip the loop entirely and leave data unchanged, as does a number that never
	 * appears in the file.
	 */
	public void setData(int spgr_n) {
	
		try {

			String line;
			BufferedReader reader;
			
			if (SwitchKey == 0) {			
				FileReader infile = new FileReader("spgr_alt.dat");
				reader = new BufferedReader(infile);
			}
			else {		
				InputStream in = (new URL("jar:file:svat5.jar!/spgr_alt.dat")).openStream();
				reader = new BufferedReader(new InputStreamReader(in));	
			}
			
			line = reader.readLine();   // skip line

			// The range test only matters at entry, since spgr_n never changes; the loop ends
			// through the break on record 74.
			while (spgr_n>=1 && spgr_n<=74) {
			
				line = reader.readLine();
				
				String[] temp = line.split(",");

				int n = Integer.parseInt(temp[0]);
				int var_n = Integer.parseInt(temp[1]);
				
				if(n==spgr_n) {
					// A fresh ita_notation replaces any earlier record, and its signs array is
					// filled in file order.
					data = new ita_notation(n, var_n);
					
					for(int i=0; i<var_n; i++) {
						line = reader.readLine();
						String[] temp1 = line.split(":");
									
						// The text left of the colon is the symbol and the text right of it is the
						// axes setting string.
						notation s = new notation(temp1[0], temp1[1]);
						data.signs[i] = s;				
					}
					
				}
				else {
					 // skip lines
					for(int i=0; i<var_n; i++) {
						// Reading these lines without parsing them keeps the reader aligned, so
						// the next readLine returns the following record header.
						line = reader.readLine();									
					}			
				}

				if (n == 74) {
					break;
				}
				

			}
			reader.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

	// calculate vectors in SR corresponding to the triclinic lattice
    public double[] triclinic_lattice(String axes, double p1, double p2, double p3, double p4, double p5, double p6) {
		// Inputs are a, b, c, α, β, γ (lengths, then angles in degrees), and the output keeps that
		// order. For "a+b,a-b,-c" the new lengths are |a+b|/2 and |a-b|/2 by the law of cosines;
		// e.g. a=b=2 and γ=90 gives √8/2 ≈ 1.414 for both. c is unchanged, and the angles come
		// from triclinic_lattice_get_angle.
		double d[] = new double[6];
		double o1[] = new double[3];

		double n1 = 0, n2 = 0, n3 = 0, n4 = 0, n5 = 0, n6 = 0;

		switch (axes) {
			case "a,b,c":
				n1 = p1;
				n2 = p2;
				n3 = p3;
				n4 = p4;
				n5 = p5;
				n6 = p6;
				break;
			case "a+b,a-b,-c":
				n1 = Math.sqrt(Math.pow(p1,2) + Math.pow(p2,2) + 2*p1*p2*Math.cos(Math.toRadians(p6))) /2;
				n2 = Math.sqrt(Math.pow(p1,2) + Math.pow(p2,2) - 2*p1*p2*Math.cos(Math.toRadians(p6))) /2;
				n3 = p3;
				o1 = triclinic_lattice_get_angle(p1,p2,p3,p4,p5,p6);
				n4 = o1[0];
				n5 = o1[1];
				n6 = o1[2];
				break;
		}

		d[0] = n1;
		d[1] = n2;
		d[2] = n3;
		d[3] = n4;
		d[4] = n5;
		d[5] = n6;

		return d;
	}

	// vector calculation subfunction
	private double[] triclinic_lattice_get_angle(double p1, double p2, double p3, double p4, double p5, double p6) {
		// Places b along y and a in the xy-plane at angle γ to b. C[1] makes c·b = p2·p3·cos α,
		// and C[0] makes c·a = p1·p3·cos β. γ must not be 0 or 180, because C[0] divides by sin γ.
		double n[] = new double[3];

		double al = Math.toRadians(p4);
		double be = Math.toRadians(p5);
		double ga = Math.toRadians(p6);

		double A[] = {
				p1* Math.sin(ga),
				p1* Math.cos(ga),
				0
		};
		double B[] = {
				0,
				p2,
				0
		};
		double C[] = {
				p3*(Math.cos(be)-Math.cos(al)*Math.cos(ga))/Math.sin(ga),
				p3* Math.cos(al),
				0
		};
		// C[2] is the remaining component that makes |C| = p3; angles that cannot form a cell give
		// a negative value here and so NaN.
		double temp = Math.pow(p3,2) - Math.pow(C[0],2) - Math.pow(C[1],2);
		temp = Math.sqrt(temp);
		C[2] = temp;

		// new axes: (a+b)/2, (a-b)/2 and -c
		double M[] = {
				(A[0] + B[0])/2,
				(A[1] + B[1])/2,
				(A[2] + B[2])/2
		};
		double B_[] = {
				(A[0] - B[0])/2,
				(A[1] - B[1])/2,
				(A[2] - B[2])/2
		};
		double temp1,temp2,temp3;
		// temp1 = |c|, temp2 = |(a-b)/2| and temp3 = |(a+b)/2|.
		temp1 = Math.sqrt(Math.pow(C[0],2) + Math.pow(C[1],2) + Math.pow(C[2],2));
		temp2 = Math.sqrt(Math.pow(B_[0],2) + Math.pow(B_[1],2) + Math.pow(B_[2],2));
		temp3 = Math.sqrt(Math.pow(M[0],2) + Math.pow(M[1],2) + Math.pow(M[2],2));

		// Here b, a and c are not the input axes but the lengths |M−B_|, |B_+C| and |C+M|, each
		// used as the third side of a law-of-cosines triangle.
		double b = Math.sqrt(Math.pow(M[1]-B_[1],2) + Math.pow(M[0]-B_[0],2) + Math.pow(M[2]-B_[2],2));
		double a = Math.sqrt(Math.pow(B_[1]+C[1],2) + Math.pow(B_[0]+C[0],2) + Math.pow(B_[2]+C[2],2));
		double c = Math.sqrt(Math.pow(C[1]+M[1],2) + Math.pow(C[0]+M[0],2) + Math.pow(C[2]+M[2],2));

		// Because a and c are lengths of sums with C, ta and tb come out as the cosines of the
		// angles between B_ and −C and between M and −C, which matches the new -c axis; tg is the
		// cosine of the angle between M and B_. E.g. with all input angles 90 and a=b=2:
		// M=(1,1,0), B_=(1,−1,0) and |M−B_|=2, so tg=(2+2−4)/(2·2)=0 and g1=90.
		double ta = (Math.pow(temp1,2) + Math.pow(temp2,2) - Math.pow(a,2)) / (2*temp1*temp2);
		double tb = (Math.pow(temp1,2) + Math.pow(temp3,2) - Math.pow(c,2)) / (2*temp1*temp3);
		double tg = (Math.pow(temp2,2) + Math.pow(temp3,2) - Math.pow(b,2)) / (2*temp2*temp3);

		double a1 = Math.toDegrees(Math.acos(ta));
		double b1 = Math.toDegrees(Math.acos(tb));
		double g1 = Math.toDegrees(Math.acos(tg));

		n[0]=a1;
		n[1]=b1;
		n[2]=g1;

		return n;
	}

	// calculate vectors in SR corresponding to the monoclinic lattice
	public double[] monoclinic_lattice(String axes, double p1, double p2, double p3, double p4, double p5, double p6) {
		// Returns a, b, c, α, β, γ for the target setting with α and γ forced to 90, so only β
		// varies. Depending on the case, the input's non-right angle is read from p5, p6 or p4.
		double d[] = new double[6];

		double n1 = 0, n2 = 0, n3 = 0, n4 = 0, n5 = 0, n6 = 0;

		switch (axes) {
			case "a,b,c":
				n1 = p1;
				n2 = p2;
				n3 = p3;
				n4 = 90;
				n5 = p5;
				n6 = 90;
				break;
			case "c,b,-a-c":
				n1 = p3;							// a
				n2 = p2;							// b
				// The new c is -(a+c) of the input, so its length is |a+c| =
				// sqrt(p1²+p3²+2·p1·p3·cos β), computed here from components.
				double temp = p1*Math.cos(Math.toRadians(p5));
				n3 = Math.sqrt( Math.pow(-temp-n1,2) + Math.pow(p1*Math.sin(Math.toRadians(p5)),2) );			// c
				n4 = 90;
				n6 = 90;
				// The law of cosines with opposite side p1 gives the angle between the new a (old
				// c) and a+c. The new c points the other way, hence 180 minus that angle. E.g.
				// p1=p3=1 and β=90 give n3=√2, an angle of 45 and β=135.
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p1*p1)/(2*n1*n3)));
                break; 
			case "-a-c,b,a":
				n2 = p2;							// b
                n3 = p1;							// c
                // The same length |a+c|, written directly as a law of cosines and used here as the
                // new a.
                n1 = Math.sqrt(n3*n3 + p3*p3 + 2*n3*p3*Math.cos(Math.toRadians(p5)));			// a
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p3*p3)/(2*n1*n3)));
				break;
			case "c,-b,a":
				n1 = p3;							// a
				n2 = p2;							// b
                n3 = p1;							// c
				// Pure axis swaps keep every length and the angle value, since a sign does not
				// change a length.
				n4 = 90;
				n5 = p5;
				n6 = 90;
				break;
			case "a,-b,-a-c":
				n1 = p1;							// a
				n2 = p2;							// b
				double temp2 = p3*Math.cos(Math.toRadians(p5));
				n3 = Math.sqrt( Math.pow(-temp2-n1,2) + Math.pow(p3*Math.sin(Math.toRadians(p5)),2) );			// c
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n3*n3+n1*n1-p3*p3)/(2*n3*n1)));
				break;
			case "-a-c,-b,c":
				n2 = p2;							// b
                n3 = p3;							// c
                n1 = Math.sqrt(p1*p1 + n3*n3 + 2*p1*n3*Math.cos(Math.toRadians(p5)));			// a
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p1*p1)/(2*n1*n3)));
				break;
			case "b,c,a":
				n1 = p2;							// a
				n2 = p3;							// b
                n3 = p1;							// c
				n4 = 90;
				// From this case through "-a-b,-c,a", the input's non-right angle is taken from γ
				// (p6).
				n5 = p6;
				n6 = 90;
				break;
			case "a,c,-a-b":
				n1 = p1;							// a
				n2 = p3;							// b
				double temp3 = p2*Math.cos(Math.toRadians(p6));
				n3 = Math.sqrt( Math.pow(-temp3-n1,2) + Math.pow(p2*Math.sin(Math.toRadians(p6)),2) );			// c
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p2*p2)/(2*n1*n3)));
				break;
			case "-a-b,c,b":
				n2 = p3;							// b
                n3 = p2;							// c
                n1 = Math.sqrt(n3*n3 + p1*p1 + 2*n3*p1*Math.cos(Math.toRadians(p6)));			// a
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p1*p1)/(2*n1*n3)));
				break;
			case "a,-c,b":
				n1 = p1;							// a
				n2 = p3;							// b
                n3 = p2;							// c
				n4 = 90;
				n5 = p6;
				n6 = 90;
				break;
			case "b,-c,-a-b":
				n1 = p2;							// a
				n2 = p3;							// b
				double temp4 = p1*Math.cos(Math.toRadians(p6));
				n3 = Math.sqrt( Math.pow(-temp4-n1,2) + Math.pow(p1*Math.sin(Math.toRadians(p6)),2) );			// c
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n3*n3+n1*n1-p1*p1)/(2*n3*n1)));
				break;
			case "-a-b,-c,a":
				n2 = p3;							// b
                n3 = p1;							// c
                n1 = Math.sqrt(n3*n3 + p2*p2 + 2*n3*p2*Math.cos(Math.toRadians(p6)));			// a
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p2*p2)/(2*n1*n3)));
				break;
			case "c,a,b":
				n1 = p3;							// a
				n2 = p1;							// b
                n3 = p2;							// c
				n4 = 90;
				// From this case on, the non-right angle is taken from α (p4).
				n5 = p4;
				n6 = 90;
				break;
			case "b,a,-b-c":
				n1 = p2;							// a
				n2 = p1;							// b
				double temp5 = p3*Math.cos(Math.toRadians(p4));
				n3 = Math.sqrt( Math.pow(-temp5-n1,2) + Math.pow(p3*Math.sin(Math.toRadians(p4)),2) );			// c
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p3*p3)/(2*n1*n3)));
				break;
			case "-b-c,a,c":
				n2 = p1;							// b
                n3 = p3;							// c
                n1 = Math.sqrt(n3*n3 + p2*p2 + 2*n3*p2*Math.cos(Math.toRadians(p4)));			// a
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p2*p2)/(2*n1*n3)));
				break;
			case "b,-a,c":
				n1 = p2;							// a
				n2 = p1;							// b
                n3 = p3;							// c
				n4 = 90;
				n5 = p4;
				n6 = 90;
				break;
			case "c,-a,-b-c":
				n1 = p3;							// a
				n2 = p1;							// b
				double temp6 = p2*Math.cos(Math.toRadians(p4));
				n3 = Math.sqrt( Math.pow(-temp6-n1,2) + Math.pow(p2*Math.sin(Math.toRadians(p4)),2) );			// c
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p2*p2)/(2*n1*n3)));
				break;
			case "-b-c,-a,b":
				n2 = p1;							// b
                n3 = p2;							// c
                n1 = Math.sqrt(n3*n3 + p3*p3 + 2*n3*p3*Math.cos(Math.toRadians(p4)));			// a
				n4 = 90;
				n6 = 90;
				n5 = 180 -  Math.toDegrees(Math.acos((n1*n1+n3*n3-p3*p3)/(2*n1*n3)));
				break;
		}

		d[0] = n1;
		d[1] = n2;
		d[2] = n3;
		d[3] = n4;
		d[4] = n5;
		d[5] = n6;

		return d;
	}

	// calculate vectors in SR corresponding to the orthorhombic lattice
	public double[] orthorhombic_lattice(String axes, double p1, double p2, double p3) {
		// Only permutes the three lengths; a minus in the axes string flips a direction but not a
		// length, so it has no effect here.
		double d[] = new double[3];

		double n1 = 0, n2 = 0, n3 = 0;

		switch (axes) {
			case "a,b,c":
				n1 = p1;
				n2 = p2;
				n3 = p3;
				break;
			case "b,a,-c":
				n1 = p2;
				n2 = p1;
				n3 = p3;
				break;
			case "b,c,a":
				n1 = p2;
				n2 = p3;
				n3 = p1;
				break;
			case "c,b,-a":
				n1 = p3;
				n2 = p2;
				n3 = p1;
				break;
			case "c,a,b":
				n1 = p3;
				n2 = p1;
				n3 = p2;
				break;
			case "a,c,-b":
				n1 = p1;
				n2 = p3;
				n3 = p2;
				break;
		}

		d[0] = n1;
		d[1] = n2;
		d[2] = n3;

		return d;
	}

	// calculate the coordinates of SR in the triclinic lattice
	public double[] triclinic_coordinates(String axes,double p1, double p2, double p3, double p4) {
		// The first three inputs are recombined according to the axes string, and p4 is copied
		// unchanged. For "a+b,a-b,-c", (1,0,0,h) becomes (1,1,0,h). An unknown string returns all
		// zeros, p4 included.
		double d[] = new double[4];

		double n1 = 0, n2 = 0, n3 = 0, n4 = 0;

		switch (axes) {
			case "a,b,c":
				n1 = p1;
				n2 = p2;
				n3 = p3;
				n4 = p4;
				break;
			case "a+b,a-b,-c":
				n1 = p1 + p2;
				n2 = p1 - p2;
				n3 = -p3;
				n4 = p4;
				break;
		}

		d[0] = n1;
		d[1] = n2;
		d[2] = n3;
		d[3] = n4;



		return d;
	}

	// calculate the coordinates of SR in the monoclinic lattice
	public double[] monoclinic_coordinates(String axes,double p1, double p2, double p3, double p4) {
		// Each case is a signed sum or permutation of p1..p3, with p4 passed through; e.g. for
		// "c,b,-a-c", (1,0,0,h) gives (−1,0,−1,h).
		double d[] = new double[4];

		double n1 = 0, n2 = 0, n3 = 0, n4 = 0;

		switch (axes) {
			case "a,b,c":
				n1 = p1;
				n2 = p2;
				n3 = p3;
				n4 = p4;
				break;
			case "c,b,-a-c":
				n1 = -p1 + p3;		// a
				n2 = p2;					// b
				n3 = -p1;		// c
				n4 = p4;					// h
				break;
			case "-a-c,b,a":
				n1 = -p3;		// a
				n2 = p2;		// b
                n3 = p1 - p3;			// c
				n4 = p4;
				break;
			case "c,-b,a":
				n1 = p3;	// a
				n2 = -p2;	// b
                n3 = p1;		// c
				n4 = p4;
				break;
			case "a,-b,-a-c":
				n1 = p1 - p3;   	// a
				n2 = -p2;   		// b
				n3 = -p3;   		// c
				n4 = p4;
				break;
			case "-a-c,-b,c":
				n1 = -p1;		// a
				n2 = -p2;		// b
                n3 = -p1 + p3;	// c
				n4 = p4;
				break;
			case "b,c,a":
				n1 = p2;	// a
				n2 = p3;	// b
                n3 = p1;	// c
				n4 = p4;
				break;
			case "a,c,-a-b":
				n1 = p1 - p2;	// a
				n2 = p3;		// b
                n3 = -p2;			// c
				n4 = p4;
				break;
			case "-a-b,c,b":
				n1 = -p1;		// a
				n2 = p3;			// b
                n3 = -p1 + p2;			// c
				n4 = p4;
				break;
			case "a,-c,b":
				n1 = p1;		// a
				n2 = -p3;			// b
                n3 = p2;	// c
				n4 = p4;
				break;
			case "b,-c,-a-b":
				n1 = -p1 + p2;	// a
				n2 = -p3;			// b
                n3 = -p1;	// c
				n4 = p4;
				break;
			case "-a-b,-c,a":
				n1 = -p2;   		// a
				n2 = -p3;   		// b
                n3 = p1 - p2;	// c
				n4 = p4;
				break;
			case "c,a,b":
				n1 = p3;	// a
				n2 = p1;	// b
                n3 = p2;	// c
				n4 = p4;
				break;
			case "b,a,-b-c":
				n1 = p2 - p3;	// a
				n2 = p1;		// b
                n3 = -p3;	// c
				n4 = p4;
				break;
			case "-b-c,a,c":
				n1 = -p2;	// a
				n2 = p1;		// b
				n3 = -p2 + p3;			// c
				n4 = p4;
				break;
			case "b,-a,c":
				n1 = p2;	// a
				n2 = -p1;	// b
				n3 = p3;	// c
				n4 = p4;
				break;
			case "c,-a,-b-c":
				n1 = -p2 + p3;	// a
				n2 = -p1;		// b
				n3 = -p2;			// c
				n4 = p4;
				break;
			case "-b-c,-a,b":
				n1 = -p3;   	// a
				n2 = -p1;   	// b
                n3 = p2 - p3;	// c
				n4 = p4;
				break;
		}

		d[0] = n1;
		d[1] = n2;
		d[2] = n3;
		d[3] = n4;

		return d;
	}

	// calculate the coordinates of SR in the orthorhombic lattice
	public double[] orthorhombic_coordinates(String axes,double p1, double p2, double p3, double p4) {
		double d[] = new double[4];

		double n1 = 0, n2 = 0, n3 = 0, n4 = 0;

		switch (axes) {
			case "a,b,c":
				n1 = p1;  //a
				n2 = p2;  //b
				n3 = p3;  //c
				n4 = p4;  //h
				break;
			case "b,a,-c":
				n1 = p2;
				n2 = p1;
				n3 = -p3;
				n4 = p4;
				break;
			case "b,c,a":
				n1 = p2;
				n2 = p3;
				n3 = p1;
				n4 = p4;
				break;
			case "c,b,-a":
				n1 = p3;
				n2 = p2;
				n3 = -p1;
				n4 = p4;
				break;
			case "c,a,b":
				n1 = p3;
				n2 = p1;
				n3 = p2;
				n4 = p4;
				break;
			case "a,c,-b":
				n1 = p1;
				n2 = p3;
				n3 = -p2;
				n4 = p4;
				break;
		}

		d[0] = n1;
		d[1] = n2;
		d[2] = n3;
		d[3] = n4;

		return d;
	}

	protected void warningDialog() {
		// Message type 2 is JOptionPane.WARNING_MESSAGE, and the null parent means the dialog has
		// no owning component.
		JOptionPane.showMessageDialog(null, "Space group number: 3 ~ 74 only", "Warning ...", 2);
		return;
	}
	
	public void check() {
		// Needs an earlier setData call that found its record, because data is dereferenced
		// directly.
		System.out.println("spgr_n = "+data.spgr_n+", var_n ="+data.var_n);
		for(int i=0; i<data.var_n; i++) {
			System.out.println("signs = "+data.signs[i].spgr +", axes = "+data.signs[i].axes);
		}
	}
	
	public static void main(String[] args) {

		// Loads records 15, 16 and 17 in turn and prints each; the default SwitchKey of 1 reads
		// the table from the jar.
		ita_data itad = new ita_data();
		itad.setData(15);
		itad.check();
		
		itad.setData(16);
		itad.check();
		
		itad.setData(17);
		itad.check();
	
	}
}
