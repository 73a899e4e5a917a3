package xzli.project.papm;

public class potential_map_data {
    String head;		//head of map	
    double pja, pjb, gamma;	//cell constants
    int pjm,pjn;		//density array pjm*pjn
    int nlayer;			//total number of layers
    int pjw;			//range d=(pja/pjm)*pjw
    double [][][] data;

    public potential_map_data(String head,double pja, double pjb, double gamma,int pjm,int pjn){
        this.head=head; this.pja=pja;this.pjb=pjb; this.gamma=gamma; 
        this.pjm=pjm; this.pjn=pjn;

    }
    /**
     * pja = 10, pjm = 100 and pjw = 5 give 0.5. pjw stays 0 unless set, which gives 0.0.
     */
    public double getLength(){
        double length=pja/pjm*pjw;
        return length;
    }
    
}
