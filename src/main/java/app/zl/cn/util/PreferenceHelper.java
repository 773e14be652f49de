/*
 * Stores the user's account details and two settings in one private SharedPreferences file, each
 * under a fixed key with a matching getter and saver. Every method opens the file afresh, so
 * values pass between calls and screens only through that file, with no copy cached here. Getters
 * fall back to a default when a key was never saved. Savers use commit(), which writes to disk on
 * the calling thread before it returns.
 */
package app.zl.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @describe saveUserInfo to SharedPreferences, which only this app may read or write.
 */
public class PreferenceHelper {
	/**
	 * Key names inside the file; renaming one leaves values saved under the old name unreachable
	 * through these getters.
	 */
	private static final String USERPwd = "userPwd";
	private static final String USERName = "userName";
	private static final String IsRememberPsw = "isRememberPsw";
	private static final String IsNotification = "isNotification";
	private static final String Sex = "sex";
	private static final String userId = "userId";
	private static final String Hash = "hash";
	private static final String Mobile = "mobile";
	private static final String Headimg = "headimg";
	private static final String IsJiaoj="isjiaoj";
	/**
	 * The one file name every method here opens, in MODE_PRIVATE, so all keys share a single file.
	 */
	public static final String LOGIN_PREFERENCE_NAME = "HJ_APP";//保存个人信息

	public static boolean IsRememberPsw(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to false, so until setRememberPsw has stored a value the answer is no.
		return sp.getBoolean(IsRememberPsw, false);
	}

	public static void setRememberPsw(Context context, boolean isRememberPsw) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit() blocks until the value is written, so a getter called right after sees the new
		// value.
		sp.edit().putBoolean(IsRememberPsw, isRememberPsw).commit();
	}

	public static boolean IsNotification(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Unlike the remember flag this defaults to true, so notifications count as on until
		// setNotification(false) is saved.
		return sp.getBoolean(IsNotification, true);
	}

	public static void setNotification(Context context, boolean isNotification) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean(IsNotification, isNotification).commit();
	}

	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string rather than null when no name has been saved.
		return sp.getString(USERName, "");
	}

	public static void saveUserName(Context context, String UserName) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(USERName, UserName).commit();
	}

	public static String getSex(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Sex, "");
	}

	/**
	 * Whatever string is passed is stored under the sex key, and getSex reads it back unchanged.
	 */
	public static void saveSex(Context context, String UserName) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(Sex, UserName).commit();
	}

	public static String getUserPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(USERPwd, "");
	}

	public static void saveUserPwd(Context context, String UserPwd) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(USERPwd, UserPwd).commit();
	}

	public static String getUserID(Context context) {
		// Same file and mode as the other getters, written on one line.
		SharedPreferences sp = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(userId, "");
	}

	public static void saveUserID(Context context, String ID) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(userId, ID).commit();
	}

	public static String getHash(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Hash, "");
	}

	/**
	 * The token argument is stored under the hash key and returned as-is by getHash.
	 */
	public static void saveHash(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(Hash, token).commit();
	}

	public static String getmobile(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Mobile, "");
	}

	public static void saveMobile(Context context, String mobile) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(Mobile, mobile).commit();
	}

	public static String getHeadimg(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Headimg, "");
	}

	/**
	 * The string passed as token becomes the head image value read by getHeadimg.
	 */
	public static void saveHeadimg(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(Headimg, token).commit();
	}

	public static String getIsJiaoj(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Kept as a string, not a boolean like the other flags, so callers compare the text and
		// get an empty string when nothing is saved.
		return sp.getString(IsJiaoj, "");
	}

	public static void saveIsJiaoj(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(IsJiaoj, token).commit();
	}

}
