/*
 * Fetches a date from a web server by opening an https connection and splitting one response
 * header into public year, month and day strings. Callers construct it with an https URL, call
 * getCalendar, then read the three fields. If anything fails, the fields keep 1900, Jan and 1,
 * which callers treat as meaning no server time was read.
 */
package xzli.project;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class License_server_time {

    public   License_server_time( URL aURL ) {
        // Only URLs whose protocol is exactly https are accepted; the constant named HTTP holds
        // that string.
        if ( ! HTTP.equals( aURL.getProtocol() ) ) {
            throw new IllegalArgumentException(
                    "URL is not for HTTP Protocol: " + aURL
            );
        }
        fURL = aURL;
    }
    public License_server_time( String aURLName ) throws MalformedURLException {
        this( new URL(aURLName) );
    }

    public void getCalendar(){
    	// Defaults are set first, so any failure leaves year 1900, the value IsValidDate treats as
    	// no server time.
    	year = "1900"; month="Jan"; day="1";
    	StringBuilder result = new StringBuilder();
        try {
	        URLConnection urlConnection = fURL.openConnection();
	        int j = 0;
	        String key1 = null;
	        // Reads at most header indexes 0 and 1 and keeps only the value at index 1, which the
	        // parsing below expects to be a date.
	        while (   (key1 = urlConnection.getHeaderField(j)) != null   && j<2) {
		          urlConnection.getHeaderFieldKey(j);
		          if(j==1){
		            result.append(key1);
		          }
		          j++;
	       }
	       String time = result.toString();
	       String[] results = time.split(" ");
	       // Splitting the sample below on spaces gives "Sat,", "23", "Feb", "2013", so index 1 is
	       // the day and index 2 the month; fewer than four tokens keeps the defaults.
	       if(results.length>3){
	    	   try{
	    		   year = results[3]; // e.g. "Sat, 23 Feb 2013 20:19:11 GMT"
	    	   }catch (NumberFormatException e) {
	    	        year = "1900";
	    	   }
	    	   if(!year.equals("1900")){
	    		    month =results[2];
	    	   	    day   =results[1];
	    	   }
	       }
        } catch(IOException e) {
        	JOptionPane.showMessageDialog(null, "Eggs are not supposed to be green.", "Inane warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void log(Object aObject){
        System.out.println(aObject);
    }

    public static void main(String[] args) throws MalformedURLException {
        URL time = new URL("https://www.time.gov");
       License_server_time clock = new License_server_time(time);
        clock.getCalendar();

       JPanel panel = new JPanel();
       JLabel label = new JLabel("Month="+clock.month+"; Day="+clock.day+"; Year="+clock.year);
       panel.add(label);

       JDialog  the_dialog = new JDialog();

        the_dialog.getContentPane().add(panel, "Center");
        the_dialog.pack();
        the_dialog.setVisible(true);

    }

    private URL fURL;
    private static final String HTTP = "https";
    public String year;
    public String month;
    public String day;

 }
