/*
 * Static helpers share one Context, set by init, which most methods cast to Activity. init must
 * therefore run first, and the context must be an Activity. init builds a private writable tree
 * under the app directory and reports its root to native code. The tree has document, temp and
 * cache folders, a cache/fb folder emptied on each init, and an assets folder tied to the app
 * version. File helpers copy APK assets into that tree and copy, move or delete arbitrary paths.
 * Dialog helpers post their UI work through runOnUiThread and share one reusable progress dialog.
 */
package com.draviren.easylib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.draviren.easylib.modules.LocaleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class ELJCoreHelper {

	/**
	 * A non-Activity context makes every (Activity) cast below throw ClassCastException.
	 */
	static Context context;
	/**
	 * This single loading dialog is created lazily and reused by later show and hide calls.
	 */
	private static ProgressDialog progressDialog = null;
	
	/**
	 * Keeps a second dialog from opening while one is showing; cleared by either button.
	 */
	static boolean 	isQuitButtonPressed = false;
	
	public static void init(Context context){
		ELJCoreHelper.context = context;
		// A loading dialog belongs to the activity that made it; a new activity makes its own.
		progressDialog = null;
		
		// getDir creates the folder when missing; a plain file at this path is removed, and an
		// existing directory is kept.
		File oldWriteablePath = new File(getInternalWriteablePath());
		
		if (oldWriteablePath.exists()) {
			if (!oldWriteablePath.isDirectory()) {
				oldWriteablePath.delete();
			}
		}
		
		// Native method; calling it throws UnsatisfiedLinkError if its native library is not
		// loaded.
		setNativeExternalWriteablePath(getInternalWriteablePath());
		
		File writeDirectory = new File(getInternalWriteablePath() + "document/");
		if (!writeDirectory.exists())
			writeDirectory.mkdirs();
		
		writeDirectory = new File(getInternalWriteablePath() + "temp/");
		if (!writeDirectory.exists())
			writeDirectory.mkdirs();
		
		writeDirectory = new File(getInternalWriteablePath() + "cache/");
		if (!writeDirectory.exists())
			writeDirectory.mkdirs();
		
		// cache/fb is deleted and recreated on every init, so its files last only until the next
		// init.
		writeDirectory = new File(getInternalWriteablePath() + "cache/fb/");
		
		if(writeDirectory.exists())
			deleteFolderHierarchy(new File(getInternalWriteablePath() + "cache/fb/"));
		
		writeDirectory.mkdirs();
		
		writeDirectory = new File(getInternalWriteablePath() + "assets/");
		if (!writeDirectory.exists())
			writeDirectory.mkdirs();
		 
		try {
			
			// An empty file named assets/<versionName>, for example assets/1.2, marks the version.
			// If it is missing on first run or after a version change, the whole assets folder is
			// wiped and recreated with the new marker.
			PackageInfo pInfo = ((Activity)context).getPackageManager().getPackageInfo(((Activity)context).getPackageName(), 0);
			writeDirectory = new File(getInternalWriteablePath() + "assets/" + pInfo.versionName);
		 
			if(!writeDirectory.exists()){
				writeDirectory = new File(getInternalWriteablePath() + "assets/");
				deleteFolderHierarchy(new File(getInternalWriteablePath() + "assets/"));
				writeDirectory.mkdir();
				writeDirectory = new File(getInternalWriteablePath() + "assets/" + pInfo.versionName);
				writeDirectory.createNewFile();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showExitDialog(){
		
		if(!isQuitButtonPressed)
		{
			// The flag is set before posting, so a second call made before the dialog appears is
			// ignored too.
			isQuitButtonPressed=true;
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					AlertDialog.Builder alertDialog=new AlertDialog.Builder(context)
					.setTitle(LocaleManager.getInstance().getValueForKey("QUIT_GAME_TITLE")).setCancelable(false)
					.setMessage(LocaleManager.getInstance().getValueForKey("QUIT_GAME_MESSAGE"))
					.setPositiveButton(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Quitting clears the flag and finishes the activity held in context.
							isQuitButtonPressed=false;
							((Activity)context).finish();
							
						}
					}).setNegativeButton(LocaleManager.getInstance().getValueForKey("NETWORK_ACTION_CANCEL"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
								isQuitButtonPressed=false;
						}
					});
					alertDialog.create().show();
				}
			});
		}
	}
	
	public static native void setNativeExternalWriteablePath(String path);
	
	/**
	 * The path always ends with "/", so callers append relative names such as "cache/" directly.
	 */
	public static String getInternalWriteablePath() {
		File writeDirectory = context.getDir("files", Context.MODE_PRIVATE);
		return writeDirectory.getAbsolutePath() + "/";
	}

	public static boolean createDirectoryStructure(String aFullPath) {

		File dir = new File(aFullPath);
		// An existing plain file at this path also yields true.
		boolean result = dir.exists();

		if (!result) {
			dir.mkdirs();
			
			
			result = dir.exists();
		}

		return result;

	}
	
	/**
	 * Copies an APK asset to assets/<name> under the writable root. It returns true at once if
	 * that file already exists and rejects names ending in "/".
	 */
	public static boolean moveAssetsFileToExternalAssets(String aFileName) {

		boolean isMoved = false;

		if (aFileName.endsWith("/")) return false;

		File desFile = new File(getInternalWriteablePath() + "assets/" + aFileName);

		if (desFile.exists()) return true;

		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = ((Activity)context).getAssets().open(aFileName);
			if (in != null) {
				
				// For "img/a.png" this gives fileName "a.png" and subDirectory "img/". split
				// treats fileName as a regular expression.
				String fileName = aFileName.split("/")[aFileName.split("/").length - 1];
				
				String subDirectory = "";
				if (!fileName.trim().equals(aFileName.trim()))
					subDirectory = aFileName.split(fileName)[0];
				
				File writeDirectory = new File(getInternalWriteablePath() + "assets/" + subDirectory);
				if (!writeDirectory.exists())
					writeDirectory.mkdirs();
				
				try {
					desFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
				
				out = new FileOutputStream(desFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
				isMoved = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is removed, so a later call copies again instead of finding it.
			desFile.delete();
			isMoved = false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return isMoved;

	}
	
	/**
	 * Copies the source, leaving it in place, and refuses to overwrite an existing destination.
	 */
	public static boolean copyFile(String aSrcName, String aDesName) {

		File srcFile = new File(aSrcName);
		File desFile = new File(aDesName);

		// It fails if the source is missing or a directory, or if the destination exists or is a
		// directory.
		if (!srcFile.exists() || desFile.exists() || srcFile.isDirectory() || desFile.isDirectory()) return false;

		FileChannel in = null;
		FileChannel out = null;

		String fileName = aDesName.split("/")[aDesName.split("/").length - 1];
		
		// The destination's parent folder comes from the same last-segment split as in the asset
		// copy.
		File writeDirectory = new File(aDesName.split(fileName)[0]);
		if (!writeDirectory.exists())
			writeDirectory.mkdirs();
		
		try {
			in = new FileInputStream(aSrcName).getChannel();
			out = new FileOutputStream(aDesName).getChannel();
			
			in.transferTo(0, in.size(), out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns false and leaves the source when the copy fails.
	 */
	public static boolean moveFile(String aSrcName, String aDesName) {
		if (!copyFile(aSrcName, aDesName))
			return false;
		File srcFile = new File(aSrcName);
		if (srcFile.exists())
			srcFile.delete();
		
		return true;
	}
	
	public static boolean doFileExist(String aFilePath) {
		File filePath = new File(aFilePath);
		boolean result = filePath.exists();
		filePath = null;
		return result;
	}
	
	public static boolean deleteFileAtPath(String aFilePath) {
		File filePath = new File(aFilePath);
		// A path that does not exist counts as deleted.
		if (!filePath.exists()) 
			return true;
		return filePath.delete();
	}
	
	public static boolean deleteFolderHierarchy(File aFolder) {
		
		// It returns false for a missing path or a plain file. Otherwise it deletes files,
		// recurses into subfolders, then deletes the folder, and returns true even if some deletes
		// failed.
		if (!aFolder.exists() || aFolder.isFile()) 
			return false;
		
		File[] subFiles = aFolder.listFiles();
		
		for(int i = 0; i < subFiles.length; i++) {
			if (subFiles[i].isFile()) {
				subFiles[i].delete();
			} else if(subFiles[i].isDirectory()) {
				deleteFolderHierarchy(subFiles[i]);
			}
		}
		aFolder.delete();
		return true;
	}
	
	public static void showAlertDialog(final String aTitle, final String aMsg) {
		
		// The builder is made on the caller's thread and only create and show are posted; the "Ok"
		// button just closes the dialog.
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
		.setTitle(aTitle)
		.setMessage(aMsg)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				dialogBuilder.create().show();
			}
		});
	}

	public static void showLoadingDialog(final String aTitle, final String aMsg) {
		
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				// The first call creates an indeterminate dialog. Later calls reuse it and update
				// the title and message only while it is hidden, so text passed while it is
				// showing is ignored.
				if (progressDialog== null) {
					progressDialog= ProgressDialog.show(context, 
							aTitle, aMsg, true);
				} else if (progressDialog!= null && !progressDialog.isShowing()) {
					progressDialog.setTitle(aTitle);
					progressDialog.setMessage(aMsg);
					progressDialog.show();
				}
			}
		});
	}
	
	public static void hideLoadingDialog() {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				// Dismissing keeps the instance, so the next show call reuses it.
				if (progressDialog!= null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public static boolean isLoadingDialogShowing() {
		if (progressDialog!= null && progressDialog.isShowing()) {
			return true;
		}
		return false;
	}

	public static Context getContext() {
		return context;
	}

	
}// end of class
