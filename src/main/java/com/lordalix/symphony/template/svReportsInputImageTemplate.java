/*
 * Tracks image uploads per field through the app's shared preferences file. Under each field name
 * it stores "inprogress" while uploading, the server's message on success and an empty string on
 * failure. imageUploadedCallback starts an upload. imageUploadCompletedOnServer records the result
 * and updates the status text and the label icon. checkImages reads the same keys before a submit
 * to report the first image that is missing, failed or still uploading. Field names come from
 * gDataMapping by view id, and label ids from gLabelDataMapping by field name.
 */
package com.lordalix.symphony.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.symphony.R;
import com.lordalix.symphony.utils.svUtils;

public class svReportsInputImageTemplate extends svReportsInputTemplate{
	protected int gStatusEdit;
	svReportsInputImageTemplate gUpdateActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gIsAdding = false;
	}
	@Override
	protected void imageUploadedCallback(int id) {
		// Code 35 with the upload progress view id goes out before the path check, so it is sent
		// even when no upload follows.
		sendhandlerMessage(35, String.valueOf(R.id.progressupload));
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",
				Context.MODE_PRIVATE);
		String UIN = prefs.getString("code", "");
		String fieldName=svUtils.findMap( gDataMapping,id);
		// The local file path is stored under "image" plus the view id, e.g. key image2131 for
		// view id 2131.
		String filePath=prefs.getString("image"+id, "");
		// With no stored path nothing is uploaded and the field's stored state is left as it was.
		if(filePath.length()>0)
		{
			SharedPreferences.Editor edit = prefs.edit();
			// Marking the field inprogress before the upload starts makes checkImages block a
			// submit until the completion callback overwrites it.
			edit.putString(fieldName, "inprogress");
			edit.commit();
			setTextinUILopper(gStatusEdit, "Uploading Image...");
			setLabelIcon(svUtils.findMap(gLabelDataMapping, fieldName),android.R.drawable.ic_menu_rotate,Color.YELLOW);
			
			// The remote name joins the user code and the field name, e.g. code U7 and field
			// answer2 give file_U7_answer2.
			uploadImageOnServer( id, gUpdateActivity, filePath, "file_" + UIN + "_"
					+ fieldName);
		}
	}
	@Override
	protected void imageUploadCompletedOnServer(int id,int status, String message) 
	{
		SharedPreferences prefs =  getSharedPreferences("com.lordalix.symphony.app",
				Context.MODE_PRIVATE);
		String fieldName=svUtils.findMap( gDataMapping,id);
		// Status 1 is success and stores the server message; any other status stores an empty
		// string, so checkImages reports the field as not uploaded.
		if(status == 1) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(fieldName, message);
			edit.commit();
			setTextinUILopper(gStatusEdit, fieldName + " image Uploaded.");
			setLabelIcon(svUtils.findMap(gLabelDataMapping, fieldName),android.R.drawable.checkbox_on_background,Color.GREEN);
		}
		else
		{
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(fieldName, "");
			edit.commit();
			sendhandlerMessage(
					9999,
					"Error Uploading " + fieldName + " Image.Try Again");
			setLabelIcon(svUtils.findMap(gLabelDataMapping, fieldName),android.R.drawable.ic_delete,Color.RED);
			setTextinUILopper(gStatusEdit, "Error Uploading " + fieldName + " Image.Try Again");
		}
		// Sent after either outcome, as the counterpart of code 35 sent when the upload began.
		sendhandlerMessage(34, String.valueOf(R.id.progressupload));
	}
	@Override
	protected void callbackImageStatus(double status, 
			String message) {
		setTextinUILopper(gStatusEdit," Uploading :"+status);
	}
	/**
	 * Walks both arrays by the same index, so imageNames must be at least as long as
	 * imageFieldNames. It stops at the first field whose value is empty or "error" (not uploaded)
	 * or "inprogress" (still uploading). An empty result means every listed field holds some other
	 * value, such as a server message.
	 */
	protected String checkImages(String[] imageFieldNames,String[] imageNames)
	{
		String errorString="";
		SharedPreferences prefs = getSharedPreferences("com.lordalix.symphony.app",
				Context.MODE_PRIVATE);
		String sImage;
		for (int i = 0; i < imageFieldNames.length; i++) {
			sImage = prefs.getString(imageFieldNames[i], "");
			if (sImage.length() == 0
					|| sImage.compareToIgnoreCase("error") == 0) {
				errorString = imageNames[i]
						+ " Image Not Uploaded/Eroor.Upload Again";
				break;
			} else if (sImage.compareToIgnoreCase("inprogress") == 0) {
				errorString = imageNames[i]
						+ " Image uploading in progress.Wait..";
				break;
			}
		}
		return errorString;
	}
	
}
