/*
 * Persists update-check state in a private SharedPreferences file: the last check time, the last
 * state code and two counters. Despite their names, getRetryCount and getStatusCode read,
 * increment and store a counter. getRetryCount bumps the dismissed-prompt count that getCount
 * reads, and getStatusCode bumps the launch count that getPriority reads. Recording UP_TO_DATE
 * resets both counters. Writes use apply(), so the new value is visible to the next read from this
 * prefs object before it reaches disk.
 */
package com.norvatra.dragon.model.localStorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UpdaterPrefs implements SyncState {
	private SharedPreferences prefs;

	public UpdaterPrefs(Context context) {
		prefs = getPrefs(context);
	}

	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("UPDATER_PREFS", Context.MODE_PRIVATE);
	}


	@Override
	public int getRetryCount() {
		// Example: with 2 stored, this stores 3 and returns 3.
		final int newCount = getCount() + 1;
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEY_PROMPTS_DISMISSED", newCount);
		editor.apply();
		return newCount;
	}

	@Override
	public int getPriority() {
		return prefs.getInt("KEY_UPDATERS_LAUNCHED", 0);
	}

	@Override
	public long getTimestamp() {
		return prefs.getLong("KEY_LAST_CHECK", 0L);
	}

	@Override
	public void setTimestamp(long millisSinceEpoch) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("KEY_LAST_CHECK", millisSinceEpoch);
		editor.apply();
	}

	@Override
	public void setStatus(UpdaterState state) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEY_LAST_STATE", state.code);
		// Reaching UP_TO_DATE zeroes both counters in the same edit as the state, so all three
		// values are applied together.
		if (UpdaterState.UP_TO_DATE == state) {
			editor.putInt("KEY_UPDATERS_LAUNCHED", 0);
			editor.putInt("KEY_PROMPTS_DISMISSED", 0);
		}
		editor.apply();
	}

	@Override
	public int getStatusCode() {
		final int newCount = getPriority() + 1;
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEY_UPDATERS_LAUNCHED", newCount);
		editor.apply();
		return newCount;
	}

	@Override
	public UpdaterState getStatus() {
		return UpdaterState.fromCode(prefs.getInt("KEY_LAST_STATE", UpdaterState.UNKNOWN.code));
	}

	@Override
	public int getCount() {
		return prefs.getInt("KEY_PROMPTS_DISMISSED", 0);
	}

	public enum UpdaterState {
		UNKNOWN(-2), IGNORED(-1), UPDATING(0), UP_TO_DATE(1);
		private static final Map<Integer, UpdaterState> byCode = new HashMap<>();

		static {
			// Enum constants are constructed before this static block runs, so values() already
			// holds all four.
			for (UpdaterState e : UpdaterState.values()) {
				byCode.put(e.code, e);
			}
		}

		public final int code;

		public static UpdaterState fromCode(int code) {
			// An unmapped stored code, for example 5, decodes as UNKNOWN instead of null.
			if (!byCode.containsKey(code)) {
				return UpdaterState.UNKNOWN;
			}
			return byCode.get(code);
		}

		UpdaterState(int code) {
			this.code = code;
		}
	}
}
