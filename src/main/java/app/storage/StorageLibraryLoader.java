/*
 * Loads MMKV's native libraries by handing each requested library name to NativeLibDownloader with
 * the stored application as context.
 */
package app.storage;

import nativelib.NativeLibDownloader;

import com.baidu.lingjing.app.application.HkApplication;
import com.tencent.mmkv.MMKV;

public class StorageLibraryLoader implements MMKV.LibLoader {
	public final HkApplication application;

	public StorageLibraryLoader(MMKVStorage storage, HkApplication application) {
		this.application = application;
	}
	
	@Override
	public void loadLibrary(String libName) {
		new NativeLibDownloader().download(this.application, libName, null, null);
	}
}
