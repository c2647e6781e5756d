package com.draviren.centralizedsocial.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.R;
import com.draviren.centralizedsocial.utils.Logger;

import org.json.JSONArray;

/**
 * Holds a context handed in through the static init before the screen is used.
 */
public class FriendsActivity extends Activity{
	
	protected static JSONArray jsonArray;
	public static Context context;
	
	public static void init(Context context)
	{
		Logger.d("JAVA", "FriendsActivity init() called");
		// Stored statically, so it outlives any single activity instance until init is called
		// again.
		FriendsActivity.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Marks the start of the process before the layout is inflated.
		CentralizedSocialHelper.onProcessStarted();
		
		setContentView(R.layout.activity_friends);
	}
	
	
}
