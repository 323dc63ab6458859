/*
 * Wraps MMKV as a key-value store split into named files, caching one MMKV handle per file name
 * and routing typed writes to the matching encode overload. It also acts as MMKV's handler,
 * forwarding native log lines to Android Log and choosing recovery when a file fails its CRC or
 * length check, and logs changes made by other processes. One shared instance is exposed through
 * Holder.
 */
package app.storage;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVContentChangeNotification;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MMKVStorage extends BaseStorage implements MMKVHandler, MMKVContentChangeNotification {
	public MMKVStorage(StorageLibraryLoader loader) {
		// Marks each of the five default file names in defaults with the value 1.
		for (int i = 0, length = defaultFiles.length; i < length; i++) {
			defaults.put(defaultFiles[i], 1);
		}
	}

	public void put(String file, String key, Object value) {
		MMKV mmkv = getMMKV(file);
		// Checks run in order and the first match wins; a Set is passed on as Set<String>, and any
		// unlisted type is stored as its toString(), e.g. a Character 'x' becomes "x".
		if (value instanceof String) {
			mmkv.encode(key, (String) value);
		} else if (value instanceof Integer) {
			mmkv.encode(key, (Integer) value);
		} else if (value instanceof Boolean) {
			mmkv.encode(key, (Boolean) value);
		} else if (value instanceof Float) {
			mmkv.encode(key, (Float) value);
		} else if (value instanceof Long) {
			mmkv.encode(key, (Long) value);
		} else if (value instanceof Double) {
			mmkv.encode(key, (Double) value);
		} else if (value instanceof byte[]) {
			mmkv.encode(key, (byte[]) value);
		} else if (value instanceof Parcelable) {
			mmkv.encode(key, (Parcelable) value);
		} else if (value instanceof Set) {
			mmkv.encode(key, (Set<String>) value);
		} else {
			mmkv.encode(key, value.toString());
		}
	}

	public final MMKV getMMKV(String file) {
		if (file == null) {
			// A null file name maps to the empty key, and both select MMKV's default instance.
			file = "";
		}
		MMKV mmkv = instances.get(file);
		if (mmkv == null) {
			if (TextUtils.isEmpty(file)) {
				mmkv = MMKV.defaultMMKV();
			} else {
				mmkv = MMKV.mmkvWithID(file);
			}
			// Later calls for the same name reuse this handle instead of reopening the file.
			instances.put(file, mmkv);
		}
		return mmkv;
	}

	@Override
	public boolean wantLogRedirecting() {
		return true;
	}

	@Override
	public void mmkvLog(MMKVLogLevel logLevel, String file, int line, String function, String message) {
		String log = "<" + file + ":" + line + "::" + function + "> " + message;
		switch (logLevel) {
		case LevelDebug:
			Log.d(TAG, log);
			break;
		case LevelError:
			Log.e(TAG, log);
			break;
		case LevelInfo:
			Log.i(TAG, log);
			break;
		case LevelWarning:
			Log.w(TAG, log);
			break;
		case LevelNone:
			break;
		}
	}

	@Override
	public void onContentChangedByOuterProcess(String file) {
		Log.d(TAG, "other process has changed content of : " + file);
	}

	@Override
	public MMKVRecoverStrategic onMMKVCRCCheckFail(String file) {
		// OnErrorRecover asks MMKV to recover the file's data rather than discard it.
		return MMKVRecoverStrategic.OnErrorRecover;
	}

	@Override
	public MMKVRecoverStrategic onMMKVFileLengthError(String file) {
		return MMKVRecoverStrategic.OnErrorRecover;
	}

	private static final String TAG = "MMKVHelper";
	public final ConcurrentHashMap<String, MMKV> instances = new ConcurrentHashMap<String, MMKV>();
	public final ConcurrentHashMap<String, Object> defaults = new ConcurrentHashMap<String, Object>();
	public final String[] defaultFiles = {"privacy_file", "device", "sp_update", "launch", "isstoragedblog"};

	public static final class Holder {
		public static final MMKVStorage instance = new MMKVStorage(null);
	}
}
