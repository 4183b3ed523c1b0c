/*
 * Tracks per-user play time for the current day and payment totals for the current month in
 * SharedPreferences, and offers small static helpers for OPPO SDK setup. The "Common" file holds
 * two timestamps, "date" and "month", that mark the day and month the "Day" and "Month" files
 * belong to. Each save compares the current time with the matching marker; on a change it wipes
 * that file and moves the marker before writing. Every preference access goes through PayManager's
 * context, so that context must be set before getInstance or any getter runs.
 */
package com.brilavan.pay.oppo.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.nearme.game.sdk.GameCenterSDK;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.oppo.agents.OppoAccountInfo;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayTimeLimiter {

	/**
	 * Lazily created singleton; creating it seeds the day and month markers.
	 */
	private static PlayTimeLimiter instance = null;
	public static final String TAG = "pay-oppo";
	/**
	 * Guards init so the game SDK is initialised at most once per instance.
	 */
	private boolean inited = false;
	private static final String SP_NAME_COMMON = "Common";
	private static final String SP_NAME_DAY = "Day";
	private static final String SP_NAME_MONTH = "Month";

	/**
	 * On first use the markers are 0, so they are set to now, and the first save then counts as
	 * the same day or month rather than triggering a reset.
	 */
	private PlayTimeLimiter() {
		if (getDate() == 0) {
			setDate(System.currentTimeMillis());
		}
		if (getMonth() == 0) {
			setMonth(System.currentTimeMillis());
		}
	}

	/**
	 * android p以上FbottingApi异常
	 */
	public static void closeAndroidPDialog() {
		// Makes the hidden PackageParser$Package constructor accessible, then sets
		// ActivityThread's mHiddenApiWarningShown flag on the current thread object. Each of the
		// two steps catches its own exception, so a failure in the first still lets the second
		// run.
		LogUtil.d(TAG, "closeAndroidPDialog");
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The check-then-create has no locking, so the first call should happen on a single thread.
	 */
	public static PlayTimeLimiter getInstance() {
		if (instance == null) {
			instance = new PlayTimeLimiter();
		}
		return instance;
	}

	/**
	 * Concatenates the asset's lines with the line breaks dropped, so the JSON must not rely on
	 * newlines inside string values.
	 */
	public static String getJson(Context context, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error any partial content is discarded and an empty string is returned.
			stringBuilder.delete(0, stringBuilder.length());
		}
		return stringBuilder.toString().trim();
	}

	public static String getOppoPluginActivityName(Bundle savedInstanceState, Intent intent) {
		Bundle bundle = null;
		// A saved instance state takes priority over the launching intent's extras.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		} else {
			if (intent != null) {
				bundle = intent.getExtras();
			}
		}
		String activityName = "";
		if (bundle != null) {
			// Bundle.getString returns null when the key is absent, so callers can get null as
			// well as the empty string.
			activityName = bundle.getString("LAUNCH_COMPONENT");
		}
		LogUtil.d(TAG, "getOppoPluginActivityName bundle activityName =" + activityName);
		return activityName;
	}

	/**
	 * 判断日期是否为节假日
	 */
	public static boolean isHoliday(Date date) {
		// Checks the date against the bundled holiday.json asset, read afresh on every call; any
		// parse or lookup failure yields false.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1; month and day are not zero-padded, so a
		// month of 3 and a day of 5 become the key "3-5".
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		try {
			Context ctx = PayManager.getInstance().getContext();
			String isHolidayJson = getJson(ctx, "holiday.json");
			List<OppoAccountInfo> listInfo = parseJSON2List(isHolidayJson);
			if (listInfo == null) {
				return false;
			}
			for (OppoAccountInfo info : listInfo) {
				// parseJSON2List puts the year in the token field and the comma-separated dates in
				// the name field.
				if (info.getAccountToken().equals(String.valueOf(year))) {
					String res = info.getAccountName();
					System.out.println(res);
					String[] str = res.split(",");
					for (int j = 0; j < str.length; j++) {
						System.out.println(str[j]);
						// The match is exact, so entries written with spaces after commas or zero
						// padding never match.
						if (str[j].equals(String.valueOf(month) + "-" + String.valueOf(day))) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void init(Context ctx) {
		if (inited) {
			return;
		}
		inited = true;
		LogUtil.i(TAG, "GameCenterSDK.init");
		// The app secret comes from the pay configuration under "wb_oppo_app_secret"; the
		// application context is passed so no activity is held.
		String appSecret = PayManager.getInstance().getConfigValue("wb_oppo_app_secret");
		GameCenterSDK.init(appSecret, ctx.getApplicationContext());
		// Signals to OppoApplicationAgent that the SDK has been initialised.
		OppoApplicationAgent.sOpInit = true;
	}

	public void saveThisMonthAmount(String userId, int amount) {
		// An empty id is stored under "Visitor"; a null id throws here.
		userId = userId.equals("") ? "Visitor" : userId;
		// Same month: the new amount is added to the stored one, for example stored 30 plus 12
		// saves 42.
		if (isThisMonth()) {
			amount += getThisMonthAmount(userId);
			LogUtil.i(TAG, "isToday = true, amount = " + amount);
		} else {
			// New month: every user's monthly amount is wiped and the marker moves to now, so only
			// this amount is stored.
			removeSPByName(SP_NAME_MONTH);
			setMonth(System.currentTimeMillis());
			LogUtil.i(TAG, "isToday = false, amount = " + amount);
		}
		SharedPreferences sp = PayManager.getInstance().getContext().getSharedPreferences(SP_NAME_MONTH, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(userId + "ThisMonthAmount", amount);
		editor.commit();
	}

	public void saveTotalGameTimeToday(String userId, long duration) {
		// An empty id is stored under "Visitor"; a null id throws here.
		userId = userId.equals("") ? "Visitor" : userId;
		if (isToday()) {
			// Same day: the duration is added to today's running total.
			duration += getTotalGameTimeToday(userId);
			LogUtil.i(TAG, "isToday = true, duration = " + duration);
		} else {
			removeSPByName(SP_NAME_DAY);
			setDate(System.currentTimeMillis());
			// On a new day the Day file is wiped, the marker moves to now and this call's duration
			// is replaced by 0 before saving.
			duration = 0;
			LogUtil.i(TAG, "isToday = false, duration = " + duration);
		}
		SharedPreferences sp = PayManager.getInstance().getContext().getSharedPreferences(SP_NAME_DAY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(userId + "GameTimeToday", duration);
		editor.commit();
	}

	private boolean isThisMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String nowMonthString = sdf.format(new Date(System.currentTimeMillis()));
		// Both sides are formatted in the device's default time zone, so only year and month take
		// part in the comparison.
		return sdf.format(new Date(getMonth())).equals(nowMonthString);
	}

	private boolean isToday() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowDateString = sdf.format(new Date(System.currentTimeMillis()));
		// Compares calendar days as strings, so any two times on the same local date match.
		return sdf.format(new Date(getDate())).equals(nowDateString);
	}

	/**
	 * 解析json数据
	 *
	 * @param jsonString json格式字符串
	 * @return List<OppoAccountInfo>
	 */
	private static List<OppoAccountInfo> parseJSON2List(String jsonString) {
		// Each element must have string fields "year" and "dates"; a JSONException stops parsing
		// and returns the entries read so far, or an empty list.
		List<OppoAccountInfo> objList = new ArrayList<OppoAccountInfo>();
		JSONObject jsonObj = null;

		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0, length = array.length(); i < length; i++) {
				jsonObj = array.getJSONObject(i);
				OppoAccountInfo info = new OppoAccountInfo();
				// Reuses OppoAccountInfo as a plain holder: the token holds the year and the name
				// holds the dates.
				info.setAccountToken(jsonObj.getString("year"));
				info.setAccountName(jsonObj.getString("dates"));
				objList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objList;
	}

	/**
	 * 清楚指定的sp文件
	 */
	private void removeSPByName(String name) {
		// Clears the named preferences with commit, so the clear is written before the file is
		// deleted.
		SharedPreferences sharedPreferences = PayManager.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.clear();
		editor.commit();
		// Builds the file path by hand from the package name; the file is deleted only if it
		// exists.
		File file = new File("/data/data/" + PayManager.getInstance().getContext().getPackageName() + "/shared_prefs", name);
		if (file.exists()) {
			file.delete();
		}
	}

	public long getDate() {
		// Returns 0 until the constructor or a new-day save has stored a marker.
		return PayManager.getInstance().getContext().getSharedPreferences(SP_NAME_COMMON, Context.MODE_PRIVATE).getLong("date", 0);
	}

	public void setDate(long timeLong) {
		LogUtil.i(TAG, "setDate, timeLong = " + timeLong);
		SharedPreferences sp = PayManager.getInstance().getContext().getSharedPreferences(SP_NAME_COMMON, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("date", timeLong);
		editor.commit();
	}

	public long getMonth() {
		// Returns 0 until the constructor or a new-month save has stored a marker.
		return PayManager.getInstance().getContext().getSharedPreferences(SP_NAME_COMMON, Context.MODE_PRIVATE).getLong("month", 0);
	}

	public void setMonth(long mMonth) {
		SharedPreferences sp = PayManager.getInstance().getContext().getSharedPreferences(SP_NAME_COMMON, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("month", mMonth);
		editor.commit();
	}

	public int getThisMonthAmount(String userId) {
		// The key is the user id followed by "ThisMonthAmount", with 0 when missing.
		return PayManager.getInstance().getContext().getSharedPreferences(SP_NAME_MONTH, Context.MODE_PRIVATE).getInt(userId + "ThisMonthAmount", 0);
	}

	public long getTotalGameTimeToday(String userId) {
		// The key is the user id followed by "GameTimeToday", with 0 when missing.
		return PayManager.getInstance().getContext().getSharedPreferences(SP_NAME_DAY, Context.MODE_PRIVATE).getLong(userId + "GameTimeToday", 0);
	}
}
