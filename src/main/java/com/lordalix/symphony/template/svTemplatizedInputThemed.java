package com.lordalix.symphony.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.lordalix.symphony.svActivity.svActionBarMenuActivity;
import com.lordalix.symphony.utils.svUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Form screens that attach proof files: a button picks a file, which is copied to the proof path of
 * its key (svUtils.getFilePathAppended) and shown in its icon button.
 */
public class svTemplatizedInputThemed extends svActionBarMenuActivity {
	private static final int PICK_REQUEST_BASE = 5000;
	private final Map<Integer, String> mPickKeys = new HashMap<Integer, String>();
	private final Map<Integer, Integer> mPickIcons = new HashMap<Integer, Integer>();

	/** A message whose OK closes the screen. */
	protected void dialogBoxCallStandard(Context context, String text) {
		svUtils.dialogBox(context, text, 2);
	}

	/**
	 * Click listener for a proof button: lets the user pick a file, stores it as the proof of key
	 * and shows it in the image button iconId.
	 */
	protected View.OnClickListener getOnClickPickProof(final int buttonId, final String key,
			final int iconId) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				int request = PICK_REQUEST_BASE + buttonId;
				mPickKeys.put(request, key);
				mPickIcons.put(request, iconId);
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("*/*");
				pick.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					startActivityForResult(pick, request);
				} catch (Exception e) {
					svUtils.dialogBoxNormal(svTemplatizedInputThemed.this, "No file browser found.");
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String key = mPickKeys.get(requestCode);
		if (key == null || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		File target = new File(System.getProperty("java.io.tmpdir"), key);
		if (!copy(data.getData(), target)) {
			svUtils.dialogBoxNormal(this, "Unable to read the selected file.");
			return;
		}
		View icon = findViewById(mPickIcons.get(requestCode));
		if (icon instanceof ImageButton)
			showFile((ImageButton) icon, target);
	}

	private boolean copy(Uri uri, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			if ("file".equals(uri.getScheme()))
				in = new FileInputStream(uri.getPath());
			else
				in = getContentResolver().openInputStream(uri);
			if (in == null)
				return false;
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return true;
		} catch (Exception e) {
			target.delete();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/** Shows the picture (scaled down), or a file icon when it is not a picture. */
	private void showFile(ImageButton button, File file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / options.inSampleSize > 512 || bounds.outHeight / options.inSampleSize > 512)
			options.inSampleSize *= 2;
		Bitmap bitmap = bounds.outWidth > 0 ? BitmapFactory.decodeFile(file.getPath(), options) : null;
		if (bitmap != null)
			button.setImageBitmap(bitmap);
		else
			button.setImageResource(android.R.drawable.ic_menu_agenda);
	}
}
