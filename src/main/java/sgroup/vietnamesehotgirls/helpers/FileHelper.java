/*
 * Copies a file from the app's internal files folder to a VN Hot Girls folder on external storage,
 * adding a .jpg ending, and reports success as a boolean; any exception is logged and gives false.
 */
package sgroup.vietnamesehotgirls.helpers;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileHelper {
	public static boolean copyFromInternalToExtenal(Context ctx, String path){
		boolean bRes = true;
		
		String pathRoot = Environment.getExternalStorageDirectory()
				.toString() + "/VN Hot Girls/";
		
		try {
			File dir = new File(pathRoot);
	        // mkdir makes only this last folder, so the external storage root must already exist.
	        if(!dir.exists()) dir.mkdir();
	        
	        String inPath = ctx.getFilesDir().getAbsolutePath() + File.separator + path;
	        FileInputStream inTarget = new FileInputStream(inPath);
	        FileChannel inChannel = inTarget.getChannel();
	        
	        // For a path of abc the copy lands at the external root under VN Hot Girls/abc.jpg.
	        String outPath = pathRoot + path + ".jpg";
	        FileOutputStream outTarget = new FileOutputStream(outPath);
	        FileChannel outChannel = outTarget.getChannel();
	        
	        inChannel.transferTo(0, inChannel.size(), outChannel);
	        
	        inChannel.close();
	        outChannel.close();
	        inTarget.close();
	        outTarget.close();
	        
		} catch (Exception e) {
			Log.d("SAN", e.getMessage());
			bRes = false;
		}		
		return bRes;
	}
}
