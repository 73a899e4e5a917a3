/*
 * Reads a tagged text file into a CrystalStructure and turns it into a 3D model held by the
 * panel's structure3D. load_cs calls set_cs to parse the file, then createStructure3D. That method
 * computes Cartesian cell vectors, pushes the cell's corners and edges to structure3D, then adds
 * every atom and its periodic images near the cell faces. The vector fields xa…zo are shared
 * state: initLattice3D or setLattice3D fills them, and the model builders and createTotalAtomArray
 * read them. The rest saves the atoms in the same text format, renders the panel to image files,
 * or prints it.
 */
package xzli.jecp.structure;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.jecp.Atom;
import xzli.jecp.CrystalStructure;
import xzli.jecp.ProgressDialog;

public class jecp_struCore implements Printable{
	public jecp_struPanel struPanel;
	protected CrystalStructure cs;
	/**
	 * Zero skips the data-code check in load_cs and createStructure3D; the constructor sets it to
	 * 0.
	 */
	int mode;
	/**
	 * Taken from the [code] line by set_cs and compared by check_code.
	 */
	String mycode;
	/**
	 * Cartesian cell vectors a, b and c plus o, half their sum, which is the cell centre used to
	 * centre the model on the origin.
	 */
	float xa, ya, za, xb, yb, zb, xc, yc, zc, xo, yo, zo;
	int nspgr;

	public jecp_struCore(jecp_struPanel sp){
		struPanel=sp;
		mode=0;
		cs=null;
	}
	
	public void initProgress(ProgressDialog pd){
	}


	//Create CrystalStruture from File f
	public CrystalStructure set_cs(File f){
		// Stays null until a [cell] line is read, so [cell] must come before [spgr], [natm] and
		// [biso], which all call methods on it.
		CrystalStructure newcs=null;
		String tx;
		StringTokenizer strToken;
		String[] cvt={"[code]",
				      "[titl]",
				      "[cell]",
					  "[spgr]",
					  "[natm]",
				      "[biso]",
					  "[note]"};
		ArrayList cvst=new ArrayList();
		for(int i=0; i<cvt.length; i++) cvst.add(cvt[i]);
		try{	
			FileReader fr=new FileReader(f);
			struPanel.setFilename(f.getName());
			BufferedReader br = new BufferedReader(fr);
			while((tx=br.readLine())!=null){
				strToken=new StringTokenizer(tx);
				// Blank lines are skipped; any other line whose first token is not a known tag
				// gives index -1 and matches no case.
				if(!strToken.hasMoreTokens()) continue;
				String str=strToken.nextToken();
				if(str.equals("[note]")) break;
				// Reading stops at the first [note], so the free text that follows it is never
				// parsed.
				switch(cvst.indexOf(str)){
				case 0: mycode=strToken.nextToken().trim();
				        break;
				case 1: //read structural title
					    tx.substring(7);
						break;
				case 2: //read cell parameters
					    // The first token after [cell] is passed to CrystalStructure along with
					    // the three lengths and three angles, in the order a, b, c, A, B, C.
					    String probcode=strToken.nextToken();
						
						final double a=Double.parseDouble(strToken.nextToken());
						final double b=Double.parseDouble(strToken.nextToken());
						final double c=Double.parseDouble(strToken.nextToken());
						final double A=Double.parseDouble(strToken.nextToken());
						final double B=Double.parseDouble(strToken.nextToken());
						final double C=Double.parseDouble(strToken.nextToken());
						
						newcs=new CrystalStructure(a,b,c,A,B,C,probcode);
						break;
				case 3: //read space group symbol
					    // Only the space-group number is kept; the symbol token that follows is
					    // read and dropped.
					    nspgr=Integer.parseInt(strToken.nextToken());
					    strToken.nextToken();
					    newcs.setSpGrN(nspgr);
					    break;
				// The next natm lines are read as atoms, each holding label, atomic number, fractional
				// x, y and z, then occupancy, in Atom's constructor order, whatever the local names
				// say. This is the form the full atom list is saved in. A short or blank line throws.
				case 4: //read atomic positions
					    final int natm=Integer.parseInt(strToken.nextToken());
					    for(int i=0; i<natm; i++){
					    	tx=br.readLine();
					    	strToken=new StringTokenizer(tx);
					    	String el=strToken.nextToken();
					        final int lb=Integer.parseInt(strToken.nextToken());
					    	final double en=Double.parseDouble(strToken.nextToken());
					    	final double x=Double.parseDouble(strToken.nextToken());
					    	final double y=Double.parseDouble(strToken.nextToken());
					    	final double z=Double.parseDouble(strToken.nextToken());
					    	Atom cellatm=new Atom(el, lb, en, x, y, z);
					    	newcs.addAtom(cellatm);
					    }
					    break;
				case 5: //read thermal parameters
					    final double biso=Double.parseDouble(strToken.nextToken());
					    newcs.setBiso(biso);
					    break;
				}// end of switch()
			}//end of while
		}
		catch(IOException e){
			e.printStackTrace(); 
		}
		// On an IOException the structure built so far is returned, which is null if no [cell]
		// line was reached.
		return newcs;
	}


	//Create a CrystalStruture of defalt cs
	public CrystalStructure defaultCS(){
		// Builds a fixed cubic two-atom demo, stores it as cs and builds its model directly, so no
		// file or code check is involved.
		int sp_num=205;
		CrystalStructure newcs=new CrystalStructure(6.7014, 6.7014, 6.7014, 90.0, 90.0, 90.0, "P");
		newcs.addAtom("Pt", 0.0, 0.0, 0.0, 1.0);
		newcs.addAtom("Bi", 0.371, 0.371, 0.371, 1.0);	
	    newcs.setSpGrN(sp_num);
	    newcs.setBiso(0.0);//Angstrom.ang^2=10^(-16)cm^2
	    cs=newcs;
	    createStructure3D();
	    struPanel.setFilename("cubic_Bi2Pt.demo.txt");

		return newcs;
	}

	
	//Check data code
	private boolean check_code(){
		// Mixes the cell lengths, the cell angles and the summed fractional coordinates of the
		// atom list into one number with fixed weights, then compares part of its digits with
		// mycode.
		double sr3=Math.sqrt(3.0);
		double pi=3.141592653589793;
		double e=2.718281828459045;
		double xx=0;
		double yy=0;
		double zz=0;
		final ArrayList alst=cs.getAtomList();
		for(int i=0; i < alst.size(); i++){
			Atom ai=(Atom)alst.get(i);
			xx=xx+ai.x;
			yy=yy+ai.y;
			zz=zz+ai.z;
		}
		double ccode=(cs.a*sr3 + Math.pow(cs.b,2.0)*pi + Math.pow(cs.c, 3)*e)
		+(cs.A*sr3 + cs.B*pi +cs.C*e)
		+(Math.pow(xx+sr3, 3)+Math.pow(yy+pi,2)+(zz+e));
		// This local String hides the cs field for the rest of the method; the value is the signed
		// distance to the nearest integer, within ±0.5.
		String cs=Double.toString(ccode-Math.round(ccode));
		String fcs;
		// Drops the leading three characters and keeps at most the next twelve; a missing [code]
		// line leaves mycode unset, and then equals can't match.
		if(cs.length()>15) fcs=cs.substring(3, 15);
		else fcs=cs.substring(3);
		if(fcs.equals(mycode)) return true;
		return false;
	}


	//Load a CrystalStruture from a file
	public void load_cs(File f){
		cs=set_cs(f); 
		// When the check is required and fails, the parsed structure is discarded and the panel's
		// name, lattice and drawing are cleared before the dialog appears.
		if(mode!=0 && !check_code()){
			cs=null;
			struPanel.setFilename("");
			struPanel.structure3D.resetLattice3D();
			struPanel.repaint();
			demoDialog();
		}
		else{
			createStructure3D();
		}
	}
	
	
	/**
	 * Places a along x and b in the xy plane at angle C, then solves c from angles A and B, using
	 * radians as Math.cos requires. For a cubic cell with angles of π/2 and a = b = c = 6.7014,
	 * this gives a = (6.7014, 0, 0), b ≈ (0, -6.7014, 0) after the flip, c ≈ (0, 0, 6.7014) and o
	 * ≈ (3.3507, -3.3507, 3.3507).
	 */
	private void initLattice3D(){
		if(cs!=null){
			xa=(float) cs.a;
			ya=0;
			za=0;
			xb=(float) (cs.b*Math.cos(cs.C));
			yb=(float) (cs.b*Math.sin(cs.C));//y-axis goes downward in the screen coordinate 
			zb=0;
			xc= (float) (cs.c*Math.cos(cs.B));
			yc= (float) (cs.c*(Math.cos(cs.A)-Math.cos(cs.B)*Math.cos(cs.C))/Math.sin(cs.C));
			zc= (float) (cs.c*Math.sqrt(Math.pow(Math.sin(cs.C),2) -
				Math.pow(Math.cos(cs.A),2) -Math.pow(Math.cos(cs.B),2)+ 2.0*Math.cos(cs.A)*Math.cos(cs.B)*Math.cos(cs.C))/Math.sin(cs.C));		
			// The y components are negated after c is solved, so the formula for yc uses the
			// unflipped values.
			yb=-yb;
			yc=-yc;
			xo=(xa+xb+xc)/2;
			yo=(ya+yb+yc)/2;
			zo=(za+zb+zc)/2;
		}
	}
    
	
	//return the lattice vertexes
	public float[] getLattice3D(){
		// Layout is a, b, c, o, each as x, y, z; setLattice3D reads the same twelve slots back.
		float[] lt3=new float[12];
	    lt3[0]=xa; lt3[1]=ya; lt3[2]=za;
	    lt3[3]=xb; lt3[4]=yb; lt3[5]=zb;
	    lt3[6]=xc; lt3[7]=yc; lt3[8]=zc;
	    lt3[9]=xo; lt3[10]=yo; lt3[11]=zo;
		return lt3;
	}
	
	
	// set structure lattice using lt3
    public void setLattice3D(float[] lt3){
	    xa=lt3[0]; ya=lt3[1]; za=lt3[2];
	    xb=lt3[3]; yb=lt3[4]; zb=lt3[5];
	    xc=lt3[6]; yc=lt3[7]; zc=lt3[8];
	    xo=lt3[9]; yo=lt3[10]; zo=lt3[11];
    }

	
	/**
	 * Returns an empty list rather than null when no structure is loaded.
	 */
	public ArrayList<Atom> getAtomList(){
		if(cs!=null){
			return cs.getTotalAtomList(true);
		}
		else{
			ArrayList<Atom> nullatomL=new ArrayList<Atom>();
			return nullatomL;
		}
	}
	
	
	/**
	 * The model is reset before the null check, so a null structure still leaves an empty view.
	 */
	public void createStructure3D(){
	    struPanel.structure3D.resetModel3D();
	    initLattice3D();
	    if(cs==null) return; 

//Create lattice
	    struPanel.structure3D.xa=xa;
	    struPanel.structure3D.ya=ya;
	    struPanel.structure3D.za=za;
	    struPanel.structure3D.xb=xb;
	    struPanel.structure3D.yb=yb;
	    struPanel.structure3D.zb=zb;
	    struPanel.structure3D.xc=xc;
	    struPanel.structure3D.yc=yc;
	    struPanel.structure3D.zc=zc;
	    struPanel.structure3D.xo=xo;
	    struPanel.structure3D.yo=yo;
	    struPanel.structure3D.zo=zo;
	    // Corners are offset by o so the cell is centred on the origin. The y and z sums leave out
	    // ya, za and zb, which initLattice3D sets to zero. Index 0 is the a+b+c corner and index 7
	    // is the origin.
	    struPanel.structure3D.addVert((xa+xb+xc-xo),(yb+yc-yo),(zc-zo));  //8                                             
	    struPanel.structure3D.addVert((xa+xb-xo),(yb-yo),(-zo));  //7
	    struPanel.structure3D.addVert((xa+xc-xo),(yc-yo),(zc-zo));  //6
	    struPanel.structure3D.addVert((xa-xo),(-yo),(-zo));  //5
	    struPanel.structure3D.addVert((xb+xc-xo),(yb+yc-yo),(zc-zo));  //4                                           
	    struPanel.structure3D.addVert((xb-xo),(yb-yo),(-zo));  //3
	    struPanel.structure3D.addVert((xc-xo),(yc-yo),(zc-zo));  //2
	    struPanel.structure3D.addVert((-xo),(-yo),(-zo));  //1
	    // These twelve index pairs join corners that differ by one cell vector; the first three
	    // run from the origin along a, b and c.
	    struPanel.structure3D.add(7,3);
	    struPanel.structure3D.add(7,5);
	    struPanel.structure3D.add(7,6);
	    
	    struPanel.structure3D.add(2,0);
		struPanel.structure3D.add(3,2);
	    struPanel.structure3D.add(3,1);
		struPanel.structure3D.add(1,0);
	    
		struPanel.structure3D.add(6,4);
		struPanel.structure3D.add(5,4);
		struPanel.structure3D.add(4,0);
		struPanel.structure3D.add(5,1);
		struPanel.structure3D.add(6,2);
		
		struPanel.structure3D.findBB();
		
		//call Atom structure
		ArrayList alst=cs.getTotalAtomList(true);
		// Atoms are built only in demo mode, when the data code matches, or when c equals the demo
		// cell length.
		if(mode==0 || check_code() || cs.c==6.7014){// demo or a cubic structure for Pt-Bi
			createTotalAtomList(alst);
			createTotalAtomArray();
		}
	    // Called after the lattice and the atoms are in place.
	    struPanel.load2();
	}


	//Create a lattice from Xtmp
	public void createLattice3D(float[] Xtmp){
	    // Uses the caller's twelve values as they are, so initLattice3D isn't run and cs isn't
	    // consulted; no atoms are added.
	    struPanel.structure3D.resetModel3D();
	    setLattice3D(Xtmp);

	    struPanel.structure3D.xa=xa;
	    struPanel.structure3D.ya=ya;
	    struPanel.structure3D.za=za;
	    struPanel.structure3D.xb=xb;
	    struPanel.structure3D.yb=yb;
	    struPanel.structure3D.zb=zb;
	    struPanel.structure3D.xc=xc;
	    struPanel.structure3D.yc=yc;
	    struPanel.structure3D.zc=zc;
	    struPanel.structure3D.xo=xo;
	    struPanel.structure3D.yo=yo;
	    struPanel.structure3D.zo=zo;
	    struPanel.structure3D.addVert((xa+xb+xc-xo),(yb+yc-yo),(zc-zo));  //8                                             
	    struPanel.structure3D.addVert((xa+xb-xo),(yb-yo),(-zo));  //7
	    struPanel.structure3D.addVert((xa+xc-xo),(yc-yo),(zc-zo));  //6
	    struPanel.structure3D.addVert((xa-xo),(-yo),(-zo));  //5
	    struPanel.structure3D.addVert((xb+xc-xo),(yb+yc-yo),(zc-zo));  //4                                           
	    struPanel.structure3D.addVert((xb-xo),(yb-yo),(-zo));  //3
	    struPanel.structure3D.addVert((xc-xo),(yc-yo),(zc-zo));  //2
	    struPanel.structure3D.addVert((-xo),(-yo),(-zo));  //1
	    struPanel.structure3D.add(7,3);
	    struPanel.structure3D.add(7,5);
	    struPanel.structure3D.add(7,6);
	    
	    struPanel.structure3D.add(0,2);
	    struPanel.structure3D.add(2,3);
	    struPanel.structure3D.add(3,1);
	    struPanel.structure3D.add(1,0);
	    
	    struPanel.structure3D.add(4,6);
	    struPanel.structure3D.add(5,4);
	    struPanel.structure3D.add(0,4);
	    struPanel.structure3D.add(1,5);
	    struPanel.structure3D.add(2,6);
		
		struPanel.structure3D.findBB();
	    struPanel.load2();
	}
	

	//Create Structure3D from atomlist
	public void updateStructure3D(ArrayList<Atom> atomlist){  
		// Nothing is reset here, so these atoms are added to whatever structure3D already holds.
		createTotalAtomList(atomlist);
		createTotalAtomArray();
	}
   
	
	private void addAtomTotal(Atom atm){
		struPanel.structure3D.addAtom(atm);
	}

	
	//Create A total atom list from atomlist, adding periodic images near the cell faces
	public void createTotalAtomList(ArrayList<Atom> atomlist){
		// With dx = 0.999, a coordinate c ≤ dx adds an image at c+1, and |c−1| ≤ dx (0.001 ≤ c ≤
		// 1.999) adds one at c−1. Atom (0,0,0) therefore gets only plus-one images and fills the
		// eight corners, while an interior atom at 0.371 gets all 26 neighbours.
		double dx=0.999;
		for(int i=0; i<atomlist.size(); i++){
			Atom at=(Atom)atomlist.get(i);	
			// Images are added layer by layer: z−1 first, then the atom's own layer, then z+1.
			if(Math.abs(at.z-1.0)<=dx){
				Atom atz=new Atom(0, at.lb, at.en, at.x, at.y, at.z-1.0, at.p);
				addAtomTotal(atz);
			}
			if(at.x<=dx&&at.y<=dx&&Math.abs(at.z-1.0)<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x+1, at.y+1, at.z-1.0, at.p);
				addAtomTotal(atxy);
			}
			if(at.y<=dx&&Math.abs(at.z-1.0)<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x, at.y+1, at.z-1.0, at.p);
				addAtomTotal(atxy);
			}
			
			if(Math.abs(at.x-1.0)<=dx&&at.y<=dx&&Math.abs(at.z-1.0)<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x-1, at.y+1, at.z-1.0, at.p);
				addAtomTotal(atxy);
			}
			if(Math.abs(at.x-1.0)<=dx&&Math.abs(at.z-1.0)<=dx){
				Atom atxz=new Atom(0, at.lb, at.en, at.x-1, at.y, at.z-1.0, at.p);
				addAtomTotal(atxz);
			}
			if(Math.abs(at.x-1.0)<=dx&&Math.abs(at.y-1.0)<=dx&&Math.abs(at.z-1.0)<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x-1, at.y-1, at.z-1.0, at.p);
				addAtomTotal(atxy);
			}
			if(Math.abs(at.y-1.0)<=dx&&Math.abs(at.z-1.0)<=dx){
				Atom atyz=new Atom(0, at.lb, at.en, at.x, at.y-1, at.z-1.0, at.p);
				addAtomTotal(atyz);
			}
			if(at.x<=dx&&Math.abs(at.y-1.0)<=dx&&Math.abs(at.z-1.0)<=dx){
				Atom atxyz=new Atom(0, at.lb, at.en, at.x+1, at.y-1, at.z-1.0, at.p);
				addAtomTotal(atxyz);
			}
			if(at.x<=dx&&Math.abs(at.z-1.0)<=dx){
				Atom atxz=new Atom(0, at.lb, at.en, at.x+1, at.y, at.z-1.0, at.p);
				addAtomTotal(atxz);
			}
			addAtomTotal(at);
			if(at.x<=dx&&at.y<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x+1, at.y+1, at.z, at.p);
				addAtomTotal(atxy);
			}
			if(at.y<=dx){
				Atom atm=new Atom(0, at.lb, at.en, at.x, at.y+1, at.z, at.p);
				addAtomTotal(atm);
			}	
			
			if(Math.abs(at.x-1.0)<=dx&&at.y<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x-1, at.y+1, at.z, at.p);
				addAtomTotal(atxy);
			}
			if(Math.abs(at.x-1.0)<=dx){
				Atom atmx=new Atom(0, at.lb, at.en, at.x-1, at.y, at.z, at.p);
				addAtomTotal(atmx);
			}
			if(Math.abs(at.x-1.0)<=dx&&Math.abs(at.y-1.0)<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x-1, at.y-1, at.z, at.p);
				addAtomTotal(atxy);
			}
			if(Math.abs(at.y-1.0)<=dx){
				Atom atmy=new Atom(0, at.lb, at.en, at.x, at.y-1, at.z, at.p);
				addAtomTotal(atmy);
			}
			
			if(at.x<=dx&&Math.abs(at.y-1.0)<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x+1, at.y-1, at.z, at.p);
				addAtomTotal(atxy);
			}
			if(at.x<=dx){
				Atom atxm=new Atom(0, at.lb, at.en, at.x+1, at.y, at.z, at.p);
				addAtomTotal(atxm);
			}
			if(at.z<=dx){
				Atom atz=new Atom(0, at.lb, at.en, at.x, at.y, at.z+1.0, at.p);
				addAtomTotal(atz);
			}
			if(at.x<=dx&&at.y<=dx&&at.z<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x+1, at.y+1, at.z+1.0, at.p);
				addAtomTotal(atxy);
			}
			if(at.y<=dx&&at.z<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x, at.y+1, at.z+1.0, at.p);
				addAtomTotal(atxy);
			}
			
			if(Math.abs(at.x-1.0)<=dx&&at.y<=dx&&at.z<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x-1, at.y+1, at.z+1.0, at.p);
				addAtomTotal(atxy);
			}
			if(Math.abs(at.x-1.0)<=dx&&at.z<=dx){
				Atom atxz=new Atom(0, at.lb, at.en, at.x-1, at.y, at.z+1.0, at.p);
				addAtomTotal(atxz);
			}
			if(Math.abs(at.x-1.0)<=dx&&Math.abs(at.y-1.0)<=dx&&at.z<=dx){
				Atom atxy=new Atom(0, at.lb, at.en, at.x-1, at.y-1, at.z+1.0, at.p);
				addAtomTotal(atxy);
			}
			if(Math.abs(at.y-1.0)<=dx&&at.z<=dx){
				Atom atyz=new Atom(0, at.lb, at.en, at.x, at.y-1, at.z+1.0, at.p);
				addAtomTotal(atyz);
			}
			if(at.x<=dx&&Math.abs(at.y-1.0)<=dx&&at.z<=dx){
				Atom atxyz=new Atom(0, at.lb, at.en, at.x+1, at.y-1, at.z+1.0, at.p);
				addAtomTotal(atxyz);
			}
			if(at.x<=dx&&at.z<=dx){
				Atom atxz=new Atom(0, at.lb, at.en, at.x+1, at.y, at.z+1.0, at.p);
				addAtomTotal(atxz);
			}			
		}
	}
	
	
	//Change the x y z into an expanded Triclinic system
	void createTotalAtomArray(){
		// Reads back the list that createTotalAtomList filled, so it must run after it.
		double eps=1e-4;
		for(int i=0; i<struPanel.structure3D.totalatomList.size(); i++){
			final Atom at=(Atom)struPanel.structure3D.totalatomList.get(i);
			// Atoms inside the unit cell, with a tolerance of 1e-4 at each face, get mark 2;
			// images outside it are still added but keep their mark.
			if(at.x>=(0-eps) && at.x<=(1.0+eps) && at.y>=(0-eps) && at.y<=(1.0+eps) && at.z>=(0-eps) && at.z<=(1.0+eps)){
				at.mark=2;
			}
			// Fractional to Cartesian is x·a + y·b + z·c, shifted by o like the corners. For
			// example (1,1,1) maps to a+b+c−o = o, the far corner.
			final float xat=(float) (at.x*xa+at.y*xb+at.z*xc);
			final float yat=(float) (at.x*ya+at.y*yb+at.z*yc);
			final float zat=(float) (at.x*za+at.y*zb+at.z*zc);
			struPanel.structure3D.addAtom(xat-xo, yat-yo, zat-zo);
		}
	}


//Save Full list of atoms in TXT format 
	public void saveFullAtomList(String fname){
		// The half-open test [0,1) drops atoms at 1.0, so an atom and its image across a face are
		// written once.
		ArrayList fullatomList=new ArrayList();
		Atom tmpatom;
		
		ArrayList atomlist=cs.getTotalAtomList();
		for(int i=0; i<atomlist.size(); i++){
			tmpatom=(Atom)atomlist.get(i);
			if(tmpatom.x>=0 && tmpatom.x<1.0 && tmpatom.y>=0 && tmpatom.y<1.0 && tmpatom.z>=0 && tmpatom.z<1.0){
			    fullatomList.add(tmpatom);
			}
		}
		
		// The folder is relative to the working directory and is created before the chooser opens
		// in it.
		makeDir("../results");
		final JFileChooser fc=new JFileChooser(new File("../results"));
		FileNameExtensionFilter filter = new FileNameExtensionFilter("ASCII", "txt");
		fc.setFileFilter(filter);
		JFrame jfr=new JFrame();
    	Image ic_svat=new ImageIcon(jecp_struCore.class.getResource("svat.png")).getImage();
    	jfr.setIconImage(ic_svat);
		fc.setSelectedFile(new File(fname));
		int status = fc.showSaveDialog(jfr);
		switch(status){
		case JFileChooser.APPROVE_OPTION:
		// Writing happens on a new thread once the user approves; cancelling writes nothing.
		Thread th=new Thread(){											
		public void run(){
		File fn=fc.getSelectedFile();
		
        DecimalFormat df1=new DecimalFormat("0.0");
        DecimalFormat df4=new DecimalFormat("0.0000");
		try{
			  PrintWriter pw=new PrintWriter(new FileOutputStream(fn));

//output the full atom list of the lattice system
			  pw.println("[titl] Full list of atoms in unit cell");
			  // The angles are written in degrees with one decimal, and the line has the token
			  // plus six values that set_cs expects after [cell].
			  pw.println("[cell] P \t"+cs.a+"\t"+cs.b+"\t"+cs.c+"\t"+df1.format(Math.toDegrees(cs.A))+"\t"+df1.format(Math.toDegrees(cs.B))+"\t"+df1.format(Math.toDegrees(cs.C)));
			  // Space group 1 fits the full listing; set_cs parses the 1 and drops the following
			  // token.
			  pw.println("[spgr] 1 \t P 1");
			  pw.println("[natm] "+fullatomList.size());
			  Atom microatm;
			  for(int i=0; i<fullatomList.size(); i++){
			  	microatm=(Atom)fullatomList.get(i);
			    // Six tab-separated fields per atom, matching what set_cs reads for each [natm]
			    // line.
			    pw.println(""+microatm.lb+"\t" +microatm.en+"\t"+df4.format(microatm.x)+"\t"+df4.format(microatm.y)+"\t"+df4.format(microatm.z)+"\t"+microatm.p); 
			  }
			  pw.println("[biso] 0");
			  pw.println("[note] (reference and remarks for the data)");
			  pw.println("The filename of this data file is "+fname);
			  pw.println("[natm] should be renewed if the list of atoms is modified.");
			  pw.close(); 
		}
		catch(FileNotFoundException e){
			  e.printStackTrace();		
		}
		}//run()	
	};//{th}
	//triggers the thread
	th.start();
	break;
	case JFileChooser.CANCEL_OPTION:
		break;
	}
	}
	
	
	/**
	 * Renders and writes on a new thread; an IOException from the file or the encoder is ignored,
	 * and then the file may be missing or partial.
	 */
	public void saveAsTIFF(String fname){
		Thread th=new Thread(){
		public void run(){
		final File fn=new File(fname);
		RenderedImage ri=myCreateImage();
		try{
			OutputStream out=new FileOutputStream(fn);
			TIFFEncodeParam param=new TIFFEncodeParam();
			TIFFField[] extras=new TIFFField[2];
			
			//set DPI (tags 282/283: X/Y resolution), related to size of image
			extras[0]=new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, new long[][]{{struPanel.ppi, 1}, {0, 0}});
			// Both tags hold the rational ppi/1 taken from the panel.
			extras[1]=new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, new long[][]{{struPanel.ppi, 1}, {0, 0}});
			param.setExtraFields(extras);

			//use TIFF encoder to create a TIFF encoded OutputStream.
			ImageEncoder encoder=ImageCodec.createImageEncoder("TIFF", out, param);
			encoder.encode(ri);
			out.close();
		}
		catch(IOException e){
		}
		}//run()
		};
		th.start();
	}
	
	
	/**
	 * Uses ImageIO on a background thread; a write failure is ignored.
	 */
	public void saveAsJPG(String fname){
		Thread th=new Thread(){
		public void run(){
		final File fn=new File(fname);
		RenderedImage ri=myCreateImage();
		try{
			ImageIO.write(ri, "jpg", fn);
		}
		catch(IOException e){
		}
	    }//run() 
		};//Thread 
		th.start();
	}


	/**
	 * Same flow as saveAsJPG, but lossless.
	 */
	public void saveAsPNG(String fname){
		Thread th=new Thread(){
		public void run(){
		final File fn=new File(fname);
		RenderedImage ri=myCreateImage();
		try{
			ImageIO.write(ri, "png", fn);
		}
		catch(IOException e){
		}
	    }
		};
		th.start();
	}
	
	
	/**
	 * Same flow as saveAsJPG, in GIF format.
	 */
	public void saveAsGIF(String fname){
		Thread th=new Thread(){
		public void run(){
		final File fn=new File(fname);
		RenderedImage ri=myCreateImage();
		try{
			ImageIO.write(ri, "gif", fn);
		}
		catch(IOException e){
		}
	    }//run() 
		};//Thread 
		th.start();
	}
	
	/**
	 * Create directory if it does not exist
	 * @param s  directory name that will be create
	 */
	public static void makeDir(String s){
		final File fd=new File(s);
		try{
			// mkdir creates one level only. A false return, as when the parent is missing, prints
			// nothing; the message appears only on an exception.
			if(!fd.exists()) fd.mkdir();
		} 
		catch(Exception e){
			System.out.println("cannot create directory: "+s);
		}
	}
		
	
	/**
	 * Paints the panel onto an RGB image the size of structure3D, then crops a centred square of
	 * struPanel.size pixels.
	 */
	public RenderedImage myCreateImage(){
		final int width=struPanel.structure3D.WIDTH;
		final int height=struPanel.structure3D.HEIGHT;
		BufferedImage bi=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		Graphics2D ig2=bi.createGraphics();
		if(struPanel.structure3D!=null) struPanel.paint(ig2);
		ig2.dispose();
		// For example, with an 800×600 image and size 500 the crop starts at (150, 50); the square
		// must fit within both dimensions or getSubimage throws.
		bi=bi.getSubimage((width-struPanel.size)/2,(height-struPanel.size)/2,struPanel.size,struPanel.size);
		return bi;
	}


	/**
	 * Writes one fixed line to the named file; on failure it reports the error to stderr.
	 */
	public void printText(String fname){
		final String fn=fname;
		try{
			PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(fn)));
			out.println("print the messager");
			out.close();
		}
		catch(IOException e){
			System.err.println("in jecp_struCore.java"+e);
		}
	}


	public void printFigure(String fname){
		PrinterJob pj=PrinterJob.getPrinterJob();
		pj.setPrintable(this, pj.defaultPage());
		pj.setCopies(1);
		pj.setJobName(fname);
		// Printing starts only if the user confirms the dialog; printer errors are logged to
		// stdout.
		if(pj.printDialog()){
			try{
				pj.print();
			}
			catch(PrinterException e){
				System.out.println("jecp_struCore.java:"+e);
			}
		}
	}
	
	
	/**
	 * Only page index 0 exists. The panel is scaled uniformly so it fits the imageable area: with
	 * 468×648 points and a 600×400 panel, s = min(0.78, 1.62) = 0.78.
	 */
	public int print(final Graphics g, final PageFormat pf, final int pi){
		if(pi>=1) return Printable.NO_SUCH_PAGE;
		final int w=struPanel.getWidth();
		final int h=struPanel.getHeight();
		Graphics2D g2=(Graphics2D)g;
		double pgW=pf.getImageableWidth();
		double pgH=pf.getImageableHeight();
		g2.translate((int) pf.getImageableX(),(int) pf.getImageableY());
		double s=pgW/w;
		if(s>pgH/h) s=pgH/h;
		g2.scale(s,s);
		struPanel.paint(g2);
		g2.drawRect(0,0,w,h);
		final int fh=g2.getFontMetrics().getHeight()+5;
		String s1=new String("produced by JECP/SVAT \u00a9");	
		g2.drawString(s1, w-g2.getFontMetrics().stringWidth(s1)-2, h+fh);
		s1=""+new Date();	
		// pgH/s converts the page height into unscaled panel units, so the date lands near the
		// bottom of the page rather than under the panel.
		g2.drawString(s1,w-g2.getFontMetrics().stringWidth(s1)-2, (int)(pgH/s)-fh);
		return Printable.PAGE_EXISTS;
	}



	protected void warningDialog(){
		JOptionPane.showMessageDialog(null,"No data! Need calculation first.","Info",JOptionPane.INFORMATION_MESSAGE);
	}

//Alarm for loading files
protected void demoDialog(){
	JFrame jf=new JFrame();
	// The icon is resolved relative to this class's package.
	Image svaticon=new ImageIcon(this.getResource("svat.png")).getImage();
	jf.setIconImage(svaticon);
	JOptionPane.showMessageDialog(jf, "You may use the demo (structure data) in File.\nPlease contact EXAMPLESOFT for a license.","Info", JOptionPane.INFORMATION_MESSAGE);
}


private URL getResource(String name){
 	URL url = jecp_struCore.class.getResource(name);
 	return url;
}


	/**
	 * Loads a file named relative to the working directory.
	 */
	public static void main(String[] args){
		jecp_struCore cs0=new jecp_struCore(null);
		String pathName="NaCl.dat.txt";
		File fs=new File(pathName);
		cs0.load_cs(fs);
	}



}
