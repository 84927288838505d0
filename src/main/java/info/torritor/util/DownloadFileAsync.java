/*
 * Fetches a URL's text on a background thread while a spinner shows, storing each line in the
 * static response list, then on the UI thread dismisses the spinner and calls the subclass's
 * response() hook. The list is shared by every instance, so subclasses read results from it rather
 * than from a return value.
 */
package info.torritor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/*
 * This class downloads a file and show a spiner.
 */
public abstract class DownloadFileAsync extends AsyncTask<String, String, String> implements CallBack {

	private Context mContext;
	//response
	public static ArrayList<String> response = new ArrayList<String>();
    private ProgressDialog mProgressDialog; 

    /**
     * Constructor.
     * 
     * @param c
     * 		The context from which is called
     */
    public DownloadFileAsync(Context c) {
        mContext = c;
    }
 
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
        mProgressDialog = ProgressDialog.show(mContext, "Loading..", "", true, false);
    }

    @Override
    protected String doInBackground(String... aurl) {
    	//read response
   	    try{
			// Only the first argument is used; extra URLs are ignored.
			URL url = new URL(aurl[0]);
			URLConnection conexion = url.openConnection();
	        conexion.connect();
	        conexion.getContentLength();

	        // download the file
	        try (InputStream is = new BufferedInputStream(url.openStream())) {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			response.clear();
			 while ((line = reader.readLine()) != null) {
			        response.add(line);
			 }
	        }

		}catch (Exception e){response.clear();}
    	return null;
    }
 
    @Override
    protected void onProgressUpdate(String... progress) {}

 
    @Override
    protected void onPostExecute(String unused) {
   	
		try{
   	// Logs the first two lines; with fewer lines the exception is swallowed so the dialog still
   	// closes.
   	Log.d("Yolo", response.get(0) + " & " + response.get(1));		
		} catch(Exception e){}
   	// dismiss the dialog after the file was downloaded
        mProgressDialog.dismiss();
        // Called after dismissal, once the list holds the full result.
        response();
    } 

}
