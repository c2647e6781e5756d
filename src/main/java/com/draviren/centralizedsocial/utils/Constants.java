/*
 * Holds shared settings as static members, so they are read without an instance: debug and parser
 * switches, file and preference names, share links, network timeouts in milliseconds, a salt
 * string, and nested groups of JSON keys, HTTP header names, numeric server response codes and
 * relative action paths. IS_DEBUG_MODE and USE_GSON_PARSER are the only non-final fields, so any
 * code may change them at runtime and every later reader sees the new value. All other values are
 * compile-time constants.
 */
package com.draviren.centralizedsocial.utils;

public class Constants {

	/** Debug mode flag **/
	public static boolean IS_DEBUG_MODE								= false;

	/** This value control whether to use Gson Parser **/
	public static boolean USE_GSON_PARSER							= true;

	/** File name for reading/writing user information **/
	public static final String USER_DATA_FILENAME					= "cSocial_user_data";


	/** Facebook share Link and picture Link **/
	public static final String FB_SHARE_PICTURE 					= "http://fbrell.com/f8.jpg";
	public static final String FB_SHARE_LINK						= "http://www.company.example";

	/** GVS Connection Time out - set to 1 Min**/
	public static final int    CONNECTION_TIMEOUT					= 60000;

	/** GVS Socket Time out - set to 1 Min **/
	public static final int    SOCKET_TIMEOUT						= 60000;

	/** Salt value for calculating encrypt value of the data sent to server**/
	public final static String SL_SECRET_SALT						= "YOUR_SECRET_SALT";

	/** Preference file name **/
	public final static String SHARED_PREFS_NAME					= "gvs_cs_prefs";

	/** Parameters names used in JSON objects for communication with the server **/

	public static class Params {
		/**
		 * Keys for the outer response object and its status field.
		 */
		public static final String SL_KEY_RESPONSE 				 	= "response";
	    public static final String SL_KEY_STATUS		 			= "status";

	    /**
	     * Request and profile field keys; the Java names do not always match the strings, so
	     * SL_KEY_EMAIL sends "email_address" and SL_KEY_BIRTHDAY sends "date_of_birth".
	     */
	    public static final String SL_KEY_REQUIRED 					= "required";
	    public static final String SL_KEY_TOKEN 					= "token";
	    public static final String SL_KEY_TIME 		    			= "time";
	    public static final String SL_KEY_AGE 						= "age";
	    public static final String SL_KEY_GENDER 					= "gender";
	    public static final String SL_KEY_EMAIL 					= "email_address";
	    public static final String SL_KEY_PASSWORD 					= "password";
	    public static final String SL_KEY_PASSWORD_OLD 				= "old_password";
	    public static final String SL_KEY_DEVICE_TYPE 				= "device_type";
	    public static final String SL_KEY_DEVICE_TOKEN 				= "device_token";
	    public static final String SL_KEY_USER_TYPE 				= "user_type";
	    public static final String SL_KEY_FACEBOOK_ID 			 	= "facebook_id";
	    public static final String SL_KEY_FACEBOOK_NAME 			= "facebook_name";
	    public static final String SL_KEY_AMAZON_ID 				= "amazon_id";
	    public static final String SL_KEY_AMAZON_NAME 				= "amazon_name";
	    public static final String SL_KEY_BIRTHDAY 	    			= "date_of_birth";

	    /**
	     * User identity keys use the short strings "id" and "name", which are compared exactly
	     * with the JSON field names.
	     */
	    public static final String SL_KEY_USER_ID 		    		= "id";
	    public static final String SL_KEY_USER_NAME 	    		= "name";
	    public static final String SL_KEY_USER_ICON 				= "user_icon";
	    /**
	     * Keep the string exactly as written; changing its spelling changes the key that is sent
	     * and read.
	     */
	    public static final String SL_KEY_LOGIN_TYPE 				= "loginin_type";

	    public static final String SL_KEY_INVITE_CODE 				= "invite_code";
	    
	    /**
	     * Header names all start with "X-GVS-" even though the fields are prefixed X_BGS_. One of
	     * them mixes a hyphen and an underscore, so use the constant rather than retyping the
	     * name.
	     */
	    public static final String X_BGS_USER_TYPE					= "X-GVS-USER-TYPE";
	    public static final String X_BGS_USER_KEY					= "X-GVS-USER-KEY";
	    public static final String X_BGS_GAME_ID					= "X-GVS-GAME-ID";
	    public static final String X_BGS_GAME_CODE					= "X-GVS-GAME-CODE";
	    public static final String X_BGS_DEVICE_PLATFORM			= "X-GVS-DEVICE_PLATFORM";
	    public static final String X_BGS_GAME_VERSION				= "X-GVS-GAME-VERSION";
	    public static final String X_BGS_TIMESTAMP					= "X-GVS-TIMESTAMP";
	    public static final String X_BGS_ERROR_CODE					= "X-GVS-ERROR-CODE";
	    public static final String X_BGS_CHECKSUM					= "X-GVS-CHECKSUM";
	}


	/** Response codes returned by the server **/
	public static class ResponseCodes {
		/**
		 * Codes 100 to 105 cover general request failures and 111 to 122 cover sign-in and
		 * registration. A code outside these values, such as 106, has no constant.
		 */
		public static final int UNKNOWN_ERROR                 = 100;
		public static final int AUTHENTICATION_ERROR          = 101;
		public static final int PARAMETER_ERROR               = 102;
		public static final int PAGE_NOT_FOUND                = 103;
		public static final int INVALID_SEC_CHECK             = 104;
		public static final int TIME_LAPSE_EXCEEDED           = 105;
		public static final int INVALID_SIGNIN_TYPE           = 111;
		public static final int USER_ALREADY_EXISTS           = 112;
		public static final int PASSWORD_IS_EMPTY             = 113;
		public static final int USER_NOT_FOUND                = 114;
		public static final int ALLREADY_REGISTER             = 115;
		public static final int EMAIL_INVALID                 = 116;
		public static final int USERNAME_ALREADY_REGISTER     = 117;
		public static final int EMAIL_ALREADY_REGISTER        = 118;
		public static final int USER_ALREADY_REGISTER         = 119;
		public static final int AMAZON_USER_ALREADY_EXISTS    = 120;
		public static final int AMAZON_GUEST_USER_ALREADY_EXISTS= 121;
		public static final int AMAZON_USER_NOT_EXISTS        = 122;

		/**
		 * These two codes sit in separate ranges, 800 and 900, apart from the account codes above.
		 */
		public static final int LIKE_ALREADY_EXISTS           = 802;
		public static final int INVITEE_ALREDY_EXISTS         = 901;
	}


	/** URL of actions that are used in making HTTP request to the server **/
	public static class Actions {
	    /**
	     * Paths have no leading slash, so the caller that joins them to a base address must supply
	     * the separator.
	     */
	    public final static String SIGN_UP 						    = "sign/up";
	    public final static String SIGN_IN 	    					= "sign/in";
	    public final static String SIGN_OUT	    					= "sign/out";
	    public final static String TIME								= "time";
	    /**
	     * Both password actions start with "sign/password"; a password reset adds "/reset" and an
	     * update uses the bare path.
	     */
	    public final static String FORGOT_PASSWORD 			 		= "sign/password/reset";
	    public final static String UPDATE_PASSWORD 					= "sign/password";
	    public final static String UPDATE_PROFILE 				    = "sign/update";
	    public final static String ME_AMAZON						= "me/amazon";
	}

}
