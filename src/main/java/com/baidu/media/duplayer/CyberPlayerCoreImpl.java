/*
 * Implements the SDK's core-provider contract by handing each request to static helpers such as
 * LibsLoader, LibsManager, Prefetch, VideoDownloader, Utils and the extension-jar invoker. init
 * should run first. It records the work directory and process type in LibsLoader, gives every
 * library its file path and registers folders for native .so libraries. When the SDK version
 * equals this core's version, it can also switch a library to an updated version named by remote
 * config. downgrade later reverses such a switch using the oldVersion and oldPath that init saved.
 * Most other methods are one-line pass-throughs that keep no state of their own.
 */
package com.baidu.media.duplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cyber.core.impl.ext.ExtJarInvoker;
import cyber.core.impl.extractor.ExtractorImpl;
import cyber.core.impl.libs.LibInfo;
import cyber.core.impl.libs.LibsLoader;
import cyber.core.impl.libs.LibsManager;
import cyber.core.impl.libs.state.ActiveStateManager;

import com.baidu.cyberplayer.sdk.CyberLog;
import com.baidu.cyberplayer.sdk.CyberPlayerCoreProvider;
import com.baidu.cyberplayer.sdk.CyberPlayerManager;
import com.baidu.cyberplayer.sdk.CyberVersion;
import com.baidu.cyberplayer.sdk.MediaInstanceManagerProvider;
import com.baidu.cyberplayer.sdk.PlayerProvider;
import com.baidu.cyberplayer.sdk.config.CyberCfgManager;
import com.baidu.cyberplayer.sdk.dlna.DlnaProvider;
import com.baidu.cyberplayer.sdk.downloader.SilentDownloaderManager;
import com.baidu.cyberplayer.sdk.extractor.ExtractorProvider;
import com.baidu.cyberplayer.sdk.loader.CyberCoreLoaderManager;
import com.baidu.cyberplayer.sdk.recorder.CyberAudioRecorder;
import com.baidu.cyberplayer.sdk.remote.PrefetchOptions;
import com.baidu.cyberplayer.sdk.rtc.CaptureManagerProvider;
import com.baidu.cyberplayer.sdk.rtc.RTCRoomProvider;
import com.baidu.cyberplayer.sdk.rtc.RTCVideoViewProvider;
import com.baidu.cyberplayer.sdk.videodownload.CyberVideoDownloader;
import com.baidu.cyberplayer.sdk.videodownload.VideoSourceBean;
import com.baidu.media.dlna.DlnaProviderImpl;
import com.baidu.media.duplayer.monitor.DuplayerQualityMonitorManager;
import com.baidu.media.kernelnet.KernelNetApi;
import com.baidu.media.pcdn.PcdnApi;
import com.baidu.media.playerconfig.PlayerConfigManagerInternal;
import com.baidu.media.recorder.DuAudioRecorder;
import com.baidu.media.videodownload.VideoDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Keep
public class CyberPlayerCoreImpl extends CyberPlayerCoreProvider {
    /**
     * Fills in the LibInfo path, version and update fields that loading, getLibsVersion and
     * downgrade later read, so it must run before them. With a null context the process name is
     * never looked up and the process is treated as not being the media process.
     */
    @Override
    public void init(Context context, String str) {
        LibsLoader.workDir = str;
        boolean isMediaProcess;
        if (context != null) {
            // the process type is resolved once: 1 for the ":media" process, 0 otherwise
            if (Utils.sProcessType < 0) {
                if ((context.getPackageName() + ":media").equals(Utils.getProcessName(context))) {
                    Utils.sProcessType = 1;
                } else {
                    Utils.sProcessType = 0;
                }
            }
            isMediaProcess = Utils.sProcessType == 1;
        } else {
            isMediaProcess = false;
        }
        LibsLoader.isMediaProcess = isMediaProcess;
        LibsManager libsManager = LibsManager.getInstance();
        if (libsManager == null) {
            throw null;
        }
        // When the SDK and this core report the same version string, each library's built-in
        // version is stored under "build_in_" plus its name. This keeps a record of what shipped
        // in this package.
        if ("7.37.63.8".equals(CyberVersion.getSDKVersionInternal())) {
            for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
                CyberCfgManager.getInstance().setPrefStr("build_in_" + libInfo.name, libInfo.version);
            }
        }
        // getLibPath below builds paths under sLibsDir, so it has to be set before the loop asks
        // for any path.
        LibsManager.sLibsDir = str + File.separator + "libs";
        for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
            String path = libInfo.path = libsManager.getLibPath(context, libInfo);
            // Only native .so libraries need their folder on the search path. The folder is
            // created when it is missing so the loader has a real directory to search.
            if (libInfo.libType == LibInfo.LibType.LIB_TYPE_SO) {
                File parentFile = new File(path).getParentFile();
                if (!parentFile.exists() || parentFile.isFile()) {
                    parentFile.mkdirs();
                }
                LibsManager.sSearchPaths.add(parentFile.getAbsolutePath());
            }
        }
        if ("7.37.63.8".equals(CyberVersion.getSDKVersionInternal())) {
            for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
                if (libInfo != null) {
                    String cfgValue;
                    String[] parts;
                    boolean updated;
                    // config value format: "<x>;<version>;<downgradable flag>"
                    if (!"cyber-player".equals(libInfo.name) && !"cyber-sdl".equals(libInfo.name)
                            && !TextUtils.isEmpty(cfgValue = CyberCfgManager.getInstance().getCfgValue(libInfo.name, ""))
                            && (parts = cfgValue.split(";")) != null && parts.length == 3
                            && CyberCfgManager.getInstance().isAllowUpdate(libInfo.name, parts[1], libInfo.version)) {
                        // The built-in version and path are saved first, and downgrade relies on
                        // them to roll the library back.
                        libInfo.oldVersion = libInfo.version;
                        libInfo.oldPath = libInfo.path;
                        CyberCfgManager.getInstance();
                        // For a config value such as "x;2.0;1", the new version comes from
                        // keepMainProcessVersion(name, "2.0"), the path is rebuilt for that
                        // version, and canDowngrade becomes true because the third part is "1".
                        libInfo.version = CyberCfgManager.keepMainProcessVersion(libInfo.name, parts[1]);
                        libInfo.path = libsManager.getLibPath(CyberPlayerManager.getApplicationContext(), libInfo);
                        libInfo.canDowngrade = "1".equals(parts[2]);
                        libInfo.isUpdated = true;
                        // In the main process, the update_type and update_version preferences are
                        // rewritten unless they already name this library and compareVersion(new
                        // version, stored version) returns -1.
                        if (Utils.isMainProcess(CyberPlayerManager.getApplicationContext())) {
                            String updateType = CyberCfgManager.getInstance().getPrefStr("update_type", libInfo.name);
                            String updateVersion = CyberCfgManager.getInstance().getPrefStr("update_version", libInfo.version);
                            if (!libInfo.name.equals(updateType)
                                    || CyberCfgManager.compareVersion(libInfo.version, updateVersion) != -1) {
                                CyberCfgManager.getInstance().setPrefStr("update_type", libInfo.name);
                                CyberCfgManager.getInstance().setPrefStr("update_version", libInfo.version);
                            }
                        }
                        updated = true;
                    } else {
                        updated = false;
                    }
                    if (updated) {
                        // If the library may be downgraded, its version really changed, and the
                        // silent downloader's checkLibs returns true for the new version, the
                        // switch is undone here. The version becomes latestLoadedVersion only when
                        // compareVersion(latest, old) returns 1, and oldVersion in every other
                        // case. Clearing isUpdated means downgrade will skip this library.
                        if (libInfo.canDowngrade && !libInfo.version.equals(libInfo.oldVersion)
                                && SilentDownloaderManager.getInstance().checkLibs(libInfo.name, libInfo.version)) {
                            String latestLoadedVersion = CyberCoreLoaderManager.getLatestLoadedVersion(libInfo.name);
                            libInfo.version = CyberCfgManager.compareVersion(latestLoadedVersion, libInfo.oldVersion) != 1
                                    ? libInfo.oldVersion : latestLoadedVersion;
                            libInfo.path = libsManager.getLibPath(CyberPlayerManager.getApplicationContext(), libInfo);
                            libInfo.isUpdated = false;
                        }
                        // The updated path may point to a different folder, so that folder is
                        // created and added to the search paths as well.
                        if (libInfo.libType == LibInfo.LibType.LIB_TYPE_SO) {
                            String libPath = libInfo.path;
                            try {
                                File parentFile = new File(libPath).getParentFile();
                                if (!parentFile.exists() || parentFile.isFile()) {
                                    parentFile.mkdirs();
                                }
                                LibsManager.sSearchPaths.add(parentFile.getAbsolutePath());
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public PlayerProvider createCyberPlayer(int i, CyberPlayerManager.HttpDNS httpDNS) {
        return CyberPlayerImpl.create(i, httpDNS);
    }

    /**
     * Returns null unless the core is loaded for the current install type, so callers must handle
     * a null extractor.
     */
    @Override
    public ExtractorProvider createCyberExtractor() {
        if (CyberPlayerManager.isCoreLoaded(CyberPlayerManager.getInstallType())) {
            return new ExtractorImpl();
        }
        return null;
    }

    @Override
    public CyberAudioRecorder createCyberAudioRecorder() {
        return new DuAudioRecorder();
    }

    @Override
    public DlnaProvider createDlna() {
        return DlnaProviderImpl.create();
    }

    @Override
    public MediaInstanceManagerProvider createInstanceManager() {
        return new MediaInstanceManagerImpl();
    }

    /**
     * Each RTC factory returns null when the extension jar is not loaded. The log line records
     * both the provider and the load state, which helps explain a null result.
     */
    @Override
    public RTCRoomProvider createRTCRoom() {
        RTCRoomProvider provider = null;
        if (ExtJarInvoker.isExtJarLoaded()) {
            provider = ExtJarInvoker.impl.createRtcRoom();
        }
        CyberLog.i("CyberExtRTCInvoker", "createRtcRoom provider = " + provider + " isExtJarLoader = " + ExtJarInvoker.isExtJarLoaded());
        return provider;
    }

    @Override
    public RTCVideoViewProvider createRTCVideoView(Context context, AttributeSet attributeSet) {
        RTCVideoViewProvider provider = null;
        if (ExtJarInvoker.isExtJarLoaded()) {
            provider = ExtJarInvoker.impl.createRTCVideoView(context, attributeSet);
        }
        CyberLog.i("CyberExtRTCInvoker", "createRTCVideoView provider = " + provider + " isExtJarLoader = " + ExtJarInvoker.isExtJarLoaded());
        return provider;
    }

    /**
     * When the extension jar is not loaded this call does nothing and reports no error.
     */
    @Override
    public void setRTCVerbose(boolean z) {
        if (ExtJarInvoker.isExtJarLoaded()) {
            ExtJarInvoker.impl.setRTCVerbose(z);
        }
    }

    @Override
    public void enableRTCCaptureDebug(boolean z) {
        if (ExtJarInvoker.isExtJarLoaded()) {
            ExtJarInvoker.impl.enableRTCCaptureDebug(z);
        }
    }

    @Override
    public CaptureManagerProvider createCaptureManager(Context context, int i, int i2, int i3, int i4, int i5) {
        CaptureManagerProvider provider = null;
        if (ExtJarInvoker.isExtJarLoaded()) {
            provider = ExtJarInvoker.impl.createCaptureManagerProvider(context, i, i2, i3, i4, i5);
        }
        CyberLog.i("CyberExtRTCInvoker", "createCaptureManager provider = " + provider + " isExtJarLoader = " + ExtJarInvoker.isExtJarLoaded());
        return provider;
    }

    /**
     * The listener is assigned under LibsLoader's lock so that loading code reading it under the
     * same lock sees a complete update.
     */
    @Override
    public void setInstallListener(CyberPlayerManager.InstallListener2 installListener2) {
        synchronized (LibsLoader.installListenerLock) {
            LibsLoader.installListener = installListener2;
        }
    }

    @Override
    public boolean isLoaded(int i) {
        return LibsLoader.isLoaded(i);
    }

    @Override
    public String[] getLibsSearchPath() {
        return LibsLoader.getLibsSearchPath();
    }

    @Override
    public String getCoreVersion() {
        return "7.37.63.8";
    }

    /**
     * ALL_VERSION lists every library, and SUCCESS_LOADED_VERSION lists only those whose type
     * LibsLoader reports as loaded. Any other type yields an empty map. The versions shown include
     * any config switch made in init.
     */
    @Override
    public Map<String, String> getLibsVersion(CyberPlayerCoreProvider.LibsVersionType libsVersionType) {
        if (LibsManager.getInstance() == null) {
            throw null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if (CyberPlayerCoreProvider.LibsVersionType.ALL_VERSION == libsVersionType) {
            for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
                hashMap.put(libInfo.name, libInfo.version);
            }
        } else if (CyberPlayerCoreProvider.LibsVersionType.SUCCESS_LOADED_VERSION == libsVersionType) {
            for (LibInfo libInfo : LibsInfoDef.getAllGroupMap().values()) {
                if (LibsLoader.isLoaded(libInfo.type)) {
                    hashMap.put(libInfo.name, libInfo.version);
                }
            }
        }
        return hashMap;
    }

    /**
     * Fills a map keyed by small integers: 0 and 1 for the two VM memory figures, 6 to 8 for the
     * CPU-info fields, and 9 for available memory from loadPmSize.
     */
    @Override
    public HashMap<Integer, Long> getSystemInfraInfo() {
        HashMap<Integer, Long> hashMap = new HashMap<>();
        SystemInfraInfo systemInfraInfo = new SystemInfraInfo();
        systemInfraInfo.load();
        hashMap.put(0, Long.valueOf(systemInfraInfo.mVmSize));
        hashMap.put(1, Long.valueOf(systemInfraInfo.mVmPeak));
        systemInfraInfo.loadCpuInfo();
        hashMap.put(6, systemInfraInfo.mNumProcessors);
        systemInfraInfo.loadCpuInfo();
        hashMap.put(7, systemInfraInfo.mMaxCpuFreq);
        systemInfraInfo.loadCpuInfo();
        hashMap.put(8, systemInfraInfo.mBuildDateUTC);
        systemInfraInfo.loadPmSize();
        hashMap.put(9, systemInfraInfo.mPmSizeAvailable);
        return hashMap;
    }

    @Override
    public void addPrefetchListener(CyberPlayerManager.OnPrefetchListener onPrefetchListener) {
        Prefetch.addPrefetchListener(onPrefetchListener);
    }

    /**
     * Every prefetch option is logged as a key and value pair before the request is queued. The
     * casts expect the option map to hold String keys and values.
     */
    @Override
    public void prefetch(String str, String str2, String str3, int i, int i2, int i3, CyberPlayerManager.HttpDNS httpDNS, String str4, int i4, int i5, int i6, int i7, PrefetchOptions prefetchOptions) {
        if (prefetchOptions != null) {
            for (Map.Entry next : prefetchOptions.getOptions().entrySet()) {
                CyberLog.i("PlayerServer-CyberPlayerCoreImpl", ((String) next.getKey()) + " : " + ((String) next.getValue()));
            }
        }
        Prefetch.add(str, str2, str3, i, i2, i3, httpDNS, str4, i4, i5, i6, i7, prefetchOptions);
    }

    @Override
    public void stopPrefetch(String str) {
        Prefetch.stopPrefetch(str);
    }

    @Override
    public boolean hasCacheFile(String str) {
        return Prefetch.hasCacheFile(str);
    }

    /**
     * Only a command that passes both the hash test and the equals test for "UpdateAppActiveState"
     * reaches case 0, which passes i to ActiveStateManager as the new state. Empty or other
     * command names return without any effect.
     */
    @Override
    public void sendGlobalCommond(String str, int i, long j, PrefetchOptions prefetchOptions) {
        int c;
        if (!TextUtils.isEmpty(str)) {
            int hashCode = str.hashCode();
            if (hashCode == 448507283 && str.equals("UpdateAppActiveState")) {
                c = 0;
            } else {
                c = -1;
            }
            switch (c) {
                case 0:
                    ActiveStateManager.getInstance().updateState(i);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Both network init methods are synchronized on this instance, so two calls on the same
     * provider never run at the same time. PCDN init also passes the libraries root and the
     * configured PCDN type.
     */
    @Override
    public synchronized int pcdnNetInit(long j) {
        return PcdnApi.nativePcdnInit(LibsLoader.libsRoot, j, CyberPlayerManager.getPcdnType());
    }

    @Override
    public synchronized int kernelNetInit(long j) {
        return KernelNetApi.nativeKernelNetInit(j);
    }

    @Override
    public void setOption(String str, String str2) {
        VideoDownloader.nativeSetOption(str, str2);
    }

    /**
     * Returns the key it was given, which callers then pass to the pause, resume, cancel and
     * delete methods.
     */
    @Override
    public String startDownload(String str, VideoSourceBean videoSourceBean) {
        VideoDownloader.download(str, videoSourceBean);
        return str;
    }

    @Override
    public void pauseDownload(String str) {
        VideoDownloader.nativePauseDownload(str);
    }

    @Override
    public void resumeDownload(String str) {
        VideoDownloader.nativeResumeDownload(str);
    }

    @Override
    public void cancelDownload(String str) {
        VideoDownloader.nativeCancelDownload(str);
    }

    @Override
    public void deleteDownload(String str) {
        VideoDownloader.nativeDeleteDownload(str);
    }

    @Override
    public void setWorkDir(String str) {
        VideoDownloader.nativeSetWorkDir(str);
    }

    /**
     * Uses VideoDownloader's listener lock, as setInstallListener does for the loader.
     */
    @Override
    public void setDownloadListener(CyberVideoDownloader.DownloadListener downloadListener) {
        synchronized (VideoDownloader.sListenerLock) {
            VideoDownloader.sDownloadListener = downloadListener;
        }
    }

    /**
     * Loading is left entirely to LibsLoader. The map is passed through unchanged.
     */
    @Override
    public void loadlibs(int i, Map<String, String> map) {
        LibsLoader.load(i, map);
    }

    @Override
    public void updateCfg() {
        Utils.refresh();
    }

    /**
     * Returns true only if it actually rolled a library back to the version and path that init
     * saved.
     */
    @Override
    public boolean downgrade() {
        LibsManager libsManager = LibsManager.getInstance();
        if (libsManager == null) {
            throw null;
        }
        int size = LibsInfoDef.getAllGroupMap().size();
        boolean downgraded = false;
        int i = 0;
        // only the first updated library is considered; it is rolled back if allowed
        while (i <= size) {
            // Libraries are looked up by single-bit masks. With i running from 0 to size, five
            // groups give the masks 1, 2, 4, 8, 16 and 32.
            LibInfo libInfo = libsManager.getLibInfo(1 << i);
            if (libInfo == null || !libInfo.isUpdated) {
                i++;
                continue;
            }
            // The first updated library ends the search even when it cannot be downgraded. In that
            // case the method returns false and later libraries are not examined.
            if (libInfo.canDowngrade) {
                libInfo.version = libInfo.oldVersion;
                libInfo.path = libInfo.oldPath;
                libInfo.isUpdated = false;
                downgraded = true;
            }
            break;
        }
        return downgraded;
    }

    /**
     * Returns 0 unless library type 1 is loaded, so the native size calculation only runs once
     * that library is available.
     */
    @Override
    public long caculateFolderSize() {
        if (isLoaded(1)) {
            return Utils.nativeCaculateFolderSize();
        }
        return 0;
    }

    @Override
    public void cleanFilecacheWithTimeExpired(long j) {
        Utils.nativeCleanFilecacheWithTimeExpired(j);
    }

    @Override
    public void duplayerEncrypt(byte[] bArr, int i, byte[] bArr2) {
        Utils.nativeKernelEncrypt(bArr, i, bArr2);
    }

    @Override
    public void updateStorageQuota(long j) {
        Utils.nativeUpdateStorageQuota(j);
    }

    @Override
    public int getDevicePlayQualityScore(String str, int i, int i2, int i3, Map<String, String> map) {
        return DuplayerQualityMonitorManager.getInstance().getPlayQualityScore(str, i, i2, i3, map);
    }

    /**
     * The requested type i must share a bit with the codec's HDR support mask. For example, i = 2
     * with mask 3 gives 2 and is passed on to the quality monitor, while i = 4 with mask 3 gives 0
     * and returns 0. A negative input or a negative mask also returns 0.
     */
    @Override
    public int getDeviceHDRSupported(int i, int i2, int i3) {
        try {
            int hDRSupportType = CyberMediaCodecInfo.getHDRSupportType();
            if (i < 0 || hDRSupportType < 0 || (i & hDRSupportType) <= 0) {
                CyberLog.i("HDR", "getDeviceHDRSupported codec not support:" + i);
                return 0;
            }
            return DuplayerQualityMonitorManager.getInstance().getDevicePlayQualityHDRSupported(i, i2, i3);
        } catch (Exception e) {
            CyberLog.i("HDR", "getDeviceHDRSupported Exception:" + e);
            return 0;
        }
    }

    /**
     * The config string is handed unchanged to the internal player-config manager, which does all
     * of the parsing.
     */
    @Override
    public void updatePlayerConfig(String str) {
        PlayerConfigManagerInternal.getInstance().updatePlayerConfig(str);
    }
}
