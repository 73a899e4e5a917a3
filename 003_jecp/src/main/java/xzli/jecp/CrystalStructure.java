package xzli.jecp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A crystal: cell a, b, c (Angstrom) and angles A, B, C (alpha, beta, gamma; given in degrees,
 * kept in radians), lattice symbol T (P A B C I F R), space group number, isotropic B and the
 * atoms as entered. The full content of the cell comes from the general positions and centring
 * of the space group, read from spgr_ops.dat (ITA standard settings, origin choice 1,
 * rhombohedral groups on hexagonal axes; see the file's header).
 */
public class CrystalStructure {
	public double a, b, c;
	public double A, B, C;
	public String T;
	public double volume;
	//reciprocal lattice: a*, b*, c* (1/Angstrom), alpha*, beta*, gamma* (radians)
	public double ra, rb, rc, rA, rB, rC;
	int spgrN;
	double biso;
	ArrayList<Atom> atomList;

	//number|symbol|operators of the 230 space groups, read once
	static String[][] spgrTable;
	//coordinates closer than this (fractional) are one position
	static final double EPS=2e-3;

	public CrystalStructure(double a, double b, double c, double alpha, double beta, double gamma, String T){
		this.a=a;
		this.b=b;
		this.c=c;
		// The angles are stored in radians, and every formula below takes A, B, C as they are.
		A=Math.toRadians(alpha);
		B=Math.toRadians(beta);
		C=Math.toRadians(gamma);
		this.T=T;
		spgrN=1;
		biso=0.0;
		atomList=new ArrayList<Atom>();
		// The reciprocal lattice divides by the volume, so the volume must be set first.
		setVolume();
		setReciprocalLattice();
	}

	public void setSpGrN(int n){
		spgrN=n;
	}

	public void setBiso(double B){
		biso=B;
	}

	public double getBiso(){
		return biso;
	}

	public void addAtom(Atom atm){
		atomList.add(atm);
	}

	public void addAtom(String symbol, double x, double y, double z, double occ){
		Atom atm=new Atom(symbol, new PeriodicTable().getNumber(symbol), x, y, z, occ);
		atm.e=symbol;
		atomList.add(atm);
	}

	//the atoms as entered
	public ArrayList<Atom> getAtomList(){
		return atomList;
	}

	//distinct element symbols of the atoms
	public ArrayList<String> getElementList(){
		ArrayList<String> elist=new ArrayList<String>();
		for(int i=0; i<atomList.size(); i++){
			String e=atomList.get(i).e;
			if(!elist.contains(e)) elist.add(e);
		}
		return elist;
	}

	//V = abc*sqrt(1-cos^2(A)-cos^2(B)-cos^2(C)+2cos(A)cos(B)cos(C))
	public void setVolume(){
		double ca=Math.cos(A), cb=Math.cos(B), cc=Math.cos(C);
		// Example: a cubic cell with a = b = c = 4 and 90 degree angles gives V = 64.
		volume=a*b*c*Math.sqrt(1.0-ca*ca-cb*cb-cc*cc+2.0*ca*cb*cc);
	}

	public void setReciprocalLattice(){
		double ca=Math.cos(A), cb=Math.cos(B), cc=Math.cos(C);
		double sa=Math.sin(A), sb=Math.sin(B), sc=Math.sin(C);
		ra=b*c*sa/volume;
		rb=a*c*sb/volume;
		rc=a*b*sc/volume;
		// cos(alpha*) = (cos beta cos gamma - cos alpha) / (sin beta sin gamma), and the same by
		// cyclic swap for the other two.
		rA=Math.acos((cb*cc-ca)/(sb*sc));
		rB=Math.acos((ca*cc-cb)/(sa*sc));
		rC=Math.acos((ca*cb-cc)/(sa*sb));
	}

	//|g(hkl)| = 1/d(hkl) in 1/Angstrom, from the current cell
	public double getVectorLength(int h, int k, int l){
		double ca=Math.cos(A), cb=Math.cos(B), cc=Math.cos(C);
		double sa=Math.sin(A), sb=Math.sin(B), sc=Math.sin(C);
		double v=a*b*c*Math.sqrt(1.0-ca*ca-cb*cb-cc*cc+2.0*ca*cb*cc);
		double s=h*h*b*b*c*c*sa*sa + k*k*a*a*c*c*sb*sb + l*l*a*a*b*b*sc*sc
				+ 2.0*h*k*a*b*c*c*(ca*cb-cc) + 2.0*k*l*a*a*b*c*(cb*cc-ca) + 2.0*h*l*a*b*b*c*(ca*cc-cb);
		// Example: cubic a = 4 and (1,0,0) give s = 16*16 = 256, and sqrt(256)/64 = 0.25 = 1/a.
		return Math.sqrt(s)/v;
	}

	//all atoms of the cell, coordinates reduced into [0,1)
	public ArrayList<Atom> getTotalAtomList(){
		return getTotalAtomList(true);
	}

	/**
	 * All atoms of the cell: every atom entered, moved by every general position of the space
	 * group plus every centring translation; a position that an atom of the same element already
	 * holds (modulo a lattice translation) is left out. inCell true reduces the coordinates into
	 * [0,1); false leaves them as the operators give them.
	 */
	public ArrayList<Atom> getTotalAtomList(boolean inCell){
		ArrayList<Atom> total=new ArrayList<Atom>();
		double[][][] ops=getOperators(spgrN);
		// The centring is taken from the first letter of the table's symbol, not from T.
		double[][] cen=getCentring(getSpgrSymbol(spgrN).charAt(0));
		for(int i=0; i<atomList.size(); i++){
			Atom at=atomList.get(i);
			for(int j=0; j<ops.length; j++){
				double[][] m=ops[j];
				for(int n=0; n<cen.length; n++){
					double x=m[0][0]*at.x+m[0][1]*at.y+m[0][2]*at.z+m[0][3]+cen[n][0];
					double y=m[1][0]*at.x+m[1][1]*at.y+m[1][2]*at.z+m[1][3]+cen[n][1];
					double z=m[2][0]*at.x+m[2][1]*at.y+m[2][2]*at.z+m[2][3]+cen[n][2];
					if(inCell){
						x=reduce(x);
						y=reduce(y);
						z=reduce(z);
					}
					// Duplicates are matched by element and position, not by label. The first atom
					// to hold a position keeps it.
					if(!occupied(total, at.e, x, y, z)){
						Atom na=new Atom(0, at.lb, at.en, x, y, z, at.p);
						na.e=at.e;
						total.add(na);
					}
				}
			}
		}
		return total;
	}

	private static double reduce(double x){
		x=x-Math.floor(x);
		// A value within 1e-9 below 1 becomes 0, so 1 - 1e-12 and 0 are not listed as two atoms.
		if(x>1.0-1e-9) x=0.0;
		return x;
	}

	private static boolean occupied(ArrayList<Atom> list, String e, double x, double y, double z){
		for(int i=0; i<list.size(); i++){
			Atom at=list.get(i);
			if(at.e.equals(e) && same(at.x, x) && same(at.y, y) && same(at.z, z)) return true;
		}
		return false;
	}

	//equal modulo 1
	private static boolean same(double u, double v){
		double d=u-v;
		// Example: 0.999 and 0.0005 differ by 0.9985. That is 0.0015 from the nearest integer,
		// below EPS, so they are one position.
		return Math.abs(d-Math.rint(d))<EPS;
	}

	//Short H-M symbol of space group n (1..230), e.g. "F m -3 m"
	public static String getSpgrSymbol(int n){
		// n must be 1..230 and present in the file. Otherwise the index or the row is out of
		// range.
		return readTable()[n-1][1];
	}

	//Operators x' = m[r][0]x+m[r][1]y+m[r][2]z+m[r][3] of space group n, without centring
	public static double[][][] getOperators(int n){
		StringTokenizer st=new StringTokenizer(readTable()[n-1][2], ";");
		double[][][] ops=new double[st.countTokens()][][];
		for(int i=0; i<ops.length; i++) ops[i]=parseOperator(st.nextToken());
		return ops;
	}

	//Centring translations of lattice symbol L, the null translation first
	public static double[][] getCentring(char L){
		double h=0.5, t=1.0/3.0;
		switch(L){
		case 'A': return new double[][]{{0,0,0},{0,h,h}};
		case 'B': return new double[][]{{0,0,0},{h,0,h}};
		case 'C': return new double[][]{{0,0,0},{h,h,0}};
		case 'I': return new double[][]{{0,0,0},{h,h,h}};
		case 'F': return new double[][]{{0,0,0},{0,h,h},{h,0,h},{h,h,0}};
		case 'R': return new double[][]{{0,0,0},{2*t,t,t},{t,2*t,2*t}};
		default: return new double[][]{{0,0,0}};
		}
	}

	//"-x+y,z+1/2,-y" -> one row per coordinate: coefficients of x, y, z and the translation
	static double[][] parseOperator(String op){
		double[][] m=new double[3][4];
		StringTokenizer st=new StringTokenizer(op, ",");
		for(int r=0; r<3; r++){
			String s=st.nextToken();
			int i=0;
			while(i<s.length()){
				double sign=1.0;
				char ch=s.charAt(i);
				if(ch=='+' || ch=='-'){
					if(ch=='-') sign=-1.0;
					i++;
					ch=s.charAt(i);
				}
				if(ch=='x' || ch=='y' || ch=='z'){
					m[r][ch-'x']+=sign;
					i++;
				}
				else{
					int j=i;
					while(j<s.length() && s.charAt(j)!='+' && s.charAt(j)!='-') j++;
					String f=s.substring(i, j);
					int k=f.indexOf('/');
					if(k<0) m[r][3]+=sign*Double.parseDouble(f);
					else m[r][3]+=sign*Double.parseDouble(f.substring(0, k))/Double.parseDouble(f.substring(k+1));
					i=j;
				}
			}
		}
		return m;
	}

	/**
	 * The table is read once and cached. If an IOException stops the read, the rows read so far
	 * are kept and the file is not read again.
	 */
	private static synchronized String[][] readTable(){
		if(spgrTable==null){
			String[][] tb=new String[230][];
			try{
				BufferedReader br=new BufferedReader(new InputStreamReader(
						CrystalStructure.class.getResourceAsStream("spgr_ops.dat")));
				String tx;
				while((tx=br.readLine())!=null){
					if(tx.startsWith("#") || tx.trim().length()==0) continue;
					String[] f=tx.split("\\|");
					// The row index comes from the number in the first field, so the lines may
					// come in any order.
					tb[Integer.parseInt(f[0])-1]=f;
				}
				br.close();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			spgrTable=tb;
		}
		return spgrTable;
	}
}
