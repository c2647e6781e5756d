/*
 * Looks up member records for the player and for friend codes through the Galnofen membership API,
 * runs HTTP requests off the main thread, and reports results to native game code through the
 * native methods. init must run first: it stores the context that every GL-thread post casts to
 * Cocos2dxHelperListener, and it registers membershipCallback, where every Membership.find result
 * arrives. A friend run walks the shared inviteCodes list one code at a time.
 * findMemberWithIdentity starts a find for index totalProcessedFriendsCount, and the callback
 * increments that counter and either starts the next find or, once it equals totalFriendsCount,
 * sends the collected codes to membershipFriendListCompleted.
 */
package com.rennovex.galnofen;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import galnofen.android.Galnofen;
import galnofen.android.membership.Identity;
import galnofen.android.membership.Member;
import galnofen.android.membership.Membership;
import galnofen.android.membership.MembershipCallback;
import galnofen.android.membership.Profile;
import galnofen.android.membership.exception.MembershipException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalnofenIdentityHelper {
	static Context	   context;
	
	/**
	 * Both completion methods are invoked only from runnables posted with runOnGLThread.
	 */
	public static native void membershipFriendListCompleted(String friendList);
	public static native void initialAuthenticationCompleted(String result, int statusCode);
	public static native String getInviteCode();
	
	/**
	 * Friend codes from the latest findMemberWithFriendCode call; findMemberWithIdentity reads the
	 * one at index totalProcessedFriendsCount.
	 */
	private static ArrayList<String> inviteCodes;
	/**
	 * Star-farm ids gathered from found friends' identities, in callback order; its content is
	 * what membershipFriendListCompleted finally receives.
	 */
	static ArrayList<String> processedFriendCode;
	
	/**
	 * The star-farm name is also the provider whose identities are collected from friends and
	 * linked to the player.
	 */
	static String STAR_FARM_PROVIDER_NAME = "com.dalmevia.starfarm.friendcode";
	private static String STAR_GIRL_PROVIDER_NAME = "com.dalmevia.stargirl.friendcode";
	
	/**
	 * totalFriendsCount is the number of lookups in the current friend run, at most 3;
	 * totalProcessedFriendsCount counts results received, successful or failed, and doubles as the
	 * index of the next code.
	 */
	static int totalFriendsCount = 0;
	static int totalProcessedFriendsCount = 0;
	
	/**
	 * HTTP status code of the current request. It is shared by both request kinds and reset when a
	 * request starts, so a request that fails before a response arrives reports 0.
	 */
	private static int status = 0;
	
	/**
	 * The third parameter selects the request: "0" runs the authentication POST with the content,
	 * anything else runs the friend GET and ignores the content; the result is "" when the request
	 * throws.
	 */
	public static class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			String url = strings[0];
			String content = strings[1];
			return strings[2].equals("0") ? sendInitialAuthenticationAsync(url, content) : sendFriendRequestAsync(url);
		}

		@Override
		protected void onPostExecute(final String result) {
			// Copied into a final local so the posted runnable sees the value from this moment;
			// whichever request kind ran, the result is reported through
			// initialAuthenticationCompleted.
			final int code = status;
			// Native callbacks have to run on the GL thread.
			((Cocos2dxHelper.Cocos2dxHelperListener) context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					initialAuthenticationCompleted(result, code);
				}
			});
		}
	}
	
	public static void init(Context cont) {
		GalnofenIdentityHelper.context = cont;
		Galnofen.addCallback(membershipCallback);
	}
	
	/**
	 * Starts a lookup of the player's own member by invite code, under the star-farm provider when
	 * isStarFarm is true and the star-girl one otherwise. The flag is stored as the string "true"
	 * or "false", which getBoolean in the callback accepts.
	 */
	public static void initializeMemberIfExistWithCode(String inviteCode, boolean isStarFarm) {
		String providerName;
		String starfarm;
		if (isStarFarm) {
			providerName = STAR_FARM_PROVIDER_NAME;
			starfarm = "true";
		}
		else {
			providerName = STAR_GIRL_PROVIDER_NAME;
			starfarm = "false";
		}
		
		final Identity identity = new Identity(inviteCode, providerName);
		JSONObject cargo = new JSONObject();
		try {
			cargo.put("me", true);
			cargo.put("isStarFarm", starfarm);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Membership.find(identity, cargo);
	}
	
	/**
	 * Parses a JSON array of codes and starts the sequential friend lookup. Only the first three
	 * codes are looked up: with five codes totalFriendsCount becomes 3, so the run ends after the
	 * third result.
	 */
	public static void findMemberWithFriendCode(String codes) {
		JSONArray data;
		ArrayList<String> parsedCodes = new ArrayList<String>();
		try {
			data = new JSONArray(codes);
			int len = data.length();
			for (int i = 0; i < len; ++i) {
				parsedCodes.add(data.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the JSON fails to parse partway, the codes read so far are kept.
		inviteCodes = parsedCodes;
		// Reset before the first find so ids from an earlier run are not reported again.
		processedFriendCode = new ArrayList<String>();
		totalFriendsCount = parsedCodes.size();
		
		if (totalFriendsCount > 3) totalFriendsCount = 3;
		
		totalProcessedFriendsCount = 0;
		// With no codes there is nothing to look up, so the game gets the empty list at once.
		if (totalFriendsCount == 0) {
			((Cocos2dxHelper.Cocos2dxHelperListener) context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					membershipFriendListCompleted("[]");
				}
			});
			return;
		}
		findMemberWithIdentity();
	}
	
	/**
	 * Looks up the code at index totalProcessedFriendsCount as a star-girl identity; the
	 * "friendList" cargo routes the result to the friend branch of onMemberFind. The index must
	 * stay below inviteCodes.size(), which the cap in findMemberWithFriendCode keeps.
	 */
	static void findMemberWithIdentity() {
		String code = inviteCodes.get(totalProcessedFriendsCount);
		final Identity identity = new Identity(code, STAR_GIRL_PROVIDER_NAME);
		JSONObject cargo = new JSONObject();
		try {
			cargo.put("friendList", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Membership.find(identity, cargo);	
	}
	
	public static void sendInitialAuthentication(String url, String content) {
		new HttpAsyncTask().execute(url, content, "0");
	}
	
	public static void sendFriendRequest(String url) {
		new HttpAsyncTask().execute(url, "", "1");
	}
	
	/**
	 * Synchronous GET with Basic authorization, run on the task's background thread; returns the
	 * body lines joined together, or "" if the request throws.
	 */
	public static String sendFriendRequestAsync(String  url) {
	    String result = "";
	    status = 0;
	    HttpClient httpclient = new DefaultHttpClient();
	    try {
	        HttpGet   httpGet = new HttpGet(url);
	        
	        httpGet.setHeader("Accept",        "application/json");
	        httpGet.setHeader("Content-Type",  "application/x-www-form-urlencoded");
	        httpGet.setHeader("Authorization", "Basic " + new String(Base64.encode("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP)));
	        
	        HttpResponse httpResponse = httpclient.execute(httpGet);
	        InputStream in = httpResponse.getEntity().getContent();
	        if (in != null) result = convertInputStreamToString(in);
	        // The GET records its status even when the body stream is null. The POST below records
	        // it only when there is a body, and otherwise reports 0.
	        status = httpResponse.getStatusLine().getStatusCode();
	        System.out.println("FA result : " + result);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        // Each call creates its own DefaultHttpClient, so it is shut down here whether or not
	        // the request succeeded.
	        httpclient.getConnectionManager().shutdown();
	    }
	    return result;
	}
	
	/**
	 * Synchronous POST of content as the body, with the same headers as the GET.
	 */
	public static String sendInitialAuthenticationAsync(String url, String content)  {
	    String result = "";
	    status = 0;
	    HttpClient httpclient = new DefaultHttpClient();
	    try {
	        HttpPost   httpPost = new HttpPost(url);

	        httpPost.setEntity(new StringEntity(content));
	        
	        // set httpPost Header
	        httpPost.setHeader("Accept",        "application/json");
	        httpPost.setHeader("Content-Type",  "application/x-www-form-urlencoded");
	        httpPost.setHeader("Authorization", "Basic " + new String(Base64.encode("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP)));
	        
	        HttpResponse httpResponse = httpclient.execute(httpPost);
	        InputStream in = httpResponse.getEntity().getContent();
	        if (in != null) {
	        	result = convertInputStreamToString(in);
	        	status = httpResponse.getStatusLine().getStatusCode();
	        }
	        System.out.println("FA result : " + result);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        httpclient.getConnectionManager().shutdown();
	    }
	    return result;
	}

	/**
	 * Line breaks are dropped: a body of the two lines "ab" and "cd" comes back as "abcd". The
	 * stream is closed even when reading throws.
	 */
	private static String convertInputStreamToString(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String result = "";
		String line;
		try {
			do {
				line = reader.readLine();
				if (line == null) break;
				result += line;
			} while (true);
		} finally {
			in.close();
		}
		return result;
	}
	
	/**
	 * The cargo given to Membership.find comes back here and separates the self lookup ("me") from
	 * a friend lookup ("friendList").
	 */
	static MembershipCallback membershipCallback = new MembershipCallback() {

		//When Matching Identity Member is found, create link to new Starfarm ID
		@Override
		public void onMemberFind(Member member,	ArrayList<Identity> identityList, JSONObject cargo, MembershipException exception) {
			if (exception != null) {
				try {
					// A failed friend lookup still counts as processed and adds no id, so the run
					// still ends after totalFriendsCount results. For a failed self lookup the
					// cargo has no "friendList" key, so getBoolean throws JSONException, which is
					// only printed.
					if (cargo.getBoolean("friendList")) {
						totalProcessedFriendsCount++;							
						
						if (totalProcessedFriendsCount == totalFriendsCount) {
							final JSONArray data = new JSONArray(processedFriendCode.toString());
							((Cocos2dxHelper.Cocos2dxHelperListener) context).runOnGLThread(new Runnable() {
								@Override
								public void run() {
									membershipFriendListCompleted(data.toString());
								}
							});
						}
						else {
							findMemberWithIdentity();
						}
						
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					// optBoolean returns false for an absent key, so friend cargo falls through to
					// the next branch.
					if (cargo.optBoolean("me")) {						
						Membership.setCurrentMember(member);
						Identity identity ;
						// Only for a star-girl login: if none of the member's identities is a
						// non-empty star-farm id, a new star-farm identity built from the native
						// invite code is linked. A star-farm login links nothing.
						if (!cargo.getBoolean("isStarFarm")) {
							boolean isStarfarmFound = false;
							for (Identity id : identityList) {
								String provider = id.getProvider();
								String code = id.getId();
								if (!code.isEmpty() && provider.equalsIgnoreCase(STAR_FARM_PROVIDER_NAME)) isStarfarmFound = true;
							} 
							if (!isStarfarmFound) {
								String inviteCode = GalnofenIdentityHelper.getInviteCode();	
								identity = new Identity(inviteCode, STAR_FARM_PROVIDER_NAME);
								Membership.link(member, identity, null);						
							}
						}						
					}
					
					else if (cargo.optBoolean("friendList")) {											
						totalProcessedFriendsCount++;							
						// Every non-empty star-farm id of this friend is collected, so a friend
						// with several such identities adds several ids and one with none adds
						// nothing.
						for (Identity id : identityList) {
							String provider = id.getProvider();
							String code = id.getId();
							
							if (!code.isEmpty() && provider.equalsIgnoreCase(STAR_FARM_PROVIDER_NAME)) {
								processedFriendCode.add(code);
							}
						} 
						
						if (totalProcessedFriendsCount == totalFriendsCount) {
							final JSONArray data = new JSONArray(processedFriendCode.toString());
							((Cocos2dxHelper.Cocos2dxHelperListener) context).runOnGLThread(new Runnable() {
								@Override
								public void run() {
									membershipFriendListCompleted(data.toString());
								}
							});
						}
						else {
							findMemberWithIdentity();
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}

		// Link, create, unlink, profile and expiry events are ignored.
		@Override
		public void onMemberLink(Member member, ArrayList<Identity> identityList, JSONObject cargo, MembershipException exception) {
		}
		@Override
		public void onMemberCreate(Member member, ArrayList<Identity> identityList, JSONObject cargo, MembershipException exception) {
		}
		@Override
		public void onMemberUnlink(Member member, ArrayList<Identity> identityList, JSONObject cargo, MembershipException exception) {
		}

		public void onProfileUpdate(Profile profile, JSONObject cargo, MembershipException exception) { }
		public void onProfileFind(Profile profile, JSONObject cargo, MembershipException exception) { }
		public void onMemberExpire(Member member) { }
	};			
}
