/*
 * Builds a potential map by summing cosine Fourier terms over the reflections in the shared
 * papm_data, and writes the grid and cell constants into data.map_data; it can also print the grid
 * to the console or save it as text. initialize must run before potential_map, because it
 * allocates the map array that potential_map fills. direct_lattice derives the cell constants pja,
 * pjb and phi from the lattice lengths and angles. The v1n/v2n fields bound a fractional window;
 * grid points outside it are left at 0.0. amplitude_choice picks which amplitude each reflection
 * contributes.
 */
package xzli.project.papm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Calendar;

import xzli.project.papm_data;
import xzli.project.papm_refl_data;

public class potential_map_calculation{
	int amplitude_choice=0;//0: calculated amplitudes; 1: measured amplitudes; 2: cal - exp; 3: 2*cal - exp
	
	int sample1, sample2;
	
	/**
	 * Window bounds in fractional coordinates: each lower bound is inclusive and each upper bound
	 * exclusive, so the defaults of 0.0 to 1.0 cover every grid point.
	 */
	double v1n1n,v1n2n,v2n1n,v2n2n;
	
	papm_data data=null;
	
	public potential_map_calculation(papm_data data){
		this.data=data;
		v1n1n=0.0;
		v1n2n=1.0;
		v2n1n=0.0;
		v2n2n=1.0;
	}
    public void clear(){
    	data.map_data.pja=0.0;
        data.map_data.pjb=0.0;
        data.map_data.phi=0.0;
        data.map_data.pjm=0;
        data.map_data.pjn=0;
        data.map_data.map=null;
    }
    public void initialize(int m0, int n0){
    	data.map_data.pjm=m0; data.map_data.pjn=n0;
    	data.map_data.map=new double[m0][n0];
    }
    public void direct_lattice(){
		// Angles are in radians. For example, v1=0.25 with the two angles 90 degrees apart gives
		// pja=|1/(0.25*1)|=4.0, and phi=180-90=90.
		data.map_data.pja=Math.abs(1.0/(data.diff_data.latt_data.v1*Math.sin(data.diff_data.latt_data.angle2-data.diff_data.latt_data.angle1)));
		data.map_data.pjb=Math.abs(1.0/(data.diff_data.latt_data.v2*Math.sin(data.diff_data.latt_data.angle2-data.diff_data.latt_data.angle1)));
		data.map_data.phi=180.0-Math.toDegrees(Math.abs(data.diff_data.latt_data.angle2-data.diff_data.latt_data.angle1));		
    }
    public void potential_map(){
		double x,y;
		for(int m=0;m<data.map_data.pjm;m++){
			for(int n=0;n<data.map_data.pjn;n++){
			    // m runs from 0 to pjm-1, so x lies in [0,1) and never reaches 1; for example,
			    // pjm=100 and m=50 gives x=0.5.
			    x=(double)(m)/(double)(data.map_data.pjm);
			    y=(double)(n)/(double)(data.map_data.pjn);
				// Reset before the window test so that points which are skipped hold 0.0 and not a
				// value from an earlier run.
				data.map_data.map[m][n]=0.0;
				if(x<v1n1n || x>=v1n2n || y<v2n1n || y>=v2n2n) continue;//x ranges from v1n1n to v1n2n, y from v2n1n to v2n2n
				data.map_data.map[m][n] = potential_point(x, y);
			}
		}
    }
    /**
     * Returns the sum of A*cos(2*pi*(p*x+q*y) - phase) over all reflections with nonzero weight,
     * where A is chosen by amplitude_choice and phase is stored in degrees. If the list is empty,
     * the result is 0.0.
     */
    private double potential_point(double x, double y){
    	double pjt=0.0,pja=0.0,pjb=0.0; 
    	papm_refl_data refl_point=null; 
    	
    	for(int i=0; i<data.diff_data.refl_list.size(); i++){
   			refl_point=data.diff_data.refl_list.get(i);
    		if(refl_point.weight==0.0) continue;
    		//--- amplitude selection
    		if(amplitude_choice==0) pja = refl_point.amplitude;
    		else if(amplitude_choice==1) pja = refl_point.ampl_exp;
    		else if(amplitude_choice==2) pja = refl_point.amplitude-refl_point.ampl_exp;
    		else if(amplitude_choice==3) pja =2*refl_point.amplitude-refl_point.ampl_exp;
    		//---
    		pjt+=pja*Math.cos(2.0*Math.PI*(refl_point.p*x+refl_point.q*y)-Math.toRadians(refl_point.phase));
		}
    	
		return pjt;
    }
	/*
	 *  show contour map on console
	 */
	public void show_potential_map(double div_max){
	 	System.out.println("potential map");
		for(int j=0;j<data.map_data.pjn;j++){
			for(int i=0;i<data.map_data.pjm;i++)
			   System.out.print(Math.round(data.map_data.map[i][j]*div_max)+" ");
			System.out.println();
		}
	}
	public void save_map(File filep){
		int i,j;
		DecimalFormat myFormatter = new DecimalFormat("0.0");
		Calendar aCalendar = Calendar.getInstance();
		PrintWriter fp;
		try {
			fp=new PrintWriter(new BufferedWriter(new FileWriter(filep)));
			fp.println("potential map for contour plot"+ " (Landyne: computer software) "+aCalendar.getTime().toString());	
			// The file layout is a title line, then pja pjb phi, then pjm pjn, then pjn rows of
			// pjm values each.
			fp.println(""+data.map_data.pja+" "+data.map_data.pjb+" "+data.map_data.phi);
			fp.println(""+data.map_data.pjm+" "+data.map_data.pjn);
 			for(j=0;j<data.map_data.pjn;j++){
				for(i=0;i<data.map_data.pjm;i++){
				   // This also changes the stored map, which the contour panel may share.
				   if(data.map_data.map[i][j]<0&&data.map_data.map[i][j]>-0.1) data.map_data.map[i][j]=0.0;//change -0.0 to 0.0
				   fp.print(myFormatter.format(data.map_data.map[i][j])+" " );	
				}
				fp.println();
			}		
			fp.close();
		}catch(IOException e){
			System.err.println("save single potential map"+e);			
		}	
    }
	/*
	 *  test
	 */
	public static void main(String[] args){
	 	papm_data potential_map_data=new papm_data();
	   	potential_map_calculation pamap_cal=new potential_map_calculation(potential_map_data);
    }	

}
