/*
 * Implements the player core provider by passing each call on to native helpers, library loaders,
 * prefetch, download, configuration and extension-jar classes, with little logic of its own. init
 * must run before work that needs the libraries: it records the base directory, detects whether
 * the process is the ":media" process, resolves each library group's path, swaps in an upgraded
 * version when an upgrade record matches, and collects native-library directories into the shared
 * load-path list. Shared state lives in static fields of LibsLoader, LibsLoadManager, Utils and
 * VideoDownloader, not in instance fields. File-cache calls first check that library group 1 is
 * loaded, and the factory methods return null when the core or extension jar is absent.
 */
package com.baidu.media.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.support.annotation.Keep;

import c.c.g.a.DebugChecker;
import c.c.j.a.ExtJarLoader;
import c.c.j.b.CyberExtractor;
import c.c.j.c.LibGroupInfo;
import c.c.j.c.LibsLoadManager;
import c.c.j.c.LibsLoader;
import c.c.j.c.i.AppActiveStateManager;
import c.c.j.e.CyberDownloader;

import com.baidu.cyberplayer.sdk.CyberLog;
import com.baidu.cyberplayer.sdk.CyberPlayerCoreProvider;
import com.baidu.cyberplayer.sdk.CyberVersion;
import com.baidu.cyberplayer.sdk.DuMedia;
import com.baidu.cyberplayer.sdk.DuMediaInstall;
import com.baidu.cyberplayer.sdk.DuMediaInstallBase;
import com.baidu.cyberplayer.sdk.DuMediaNetBase;
import com.baidu.cyberplayer.sdk.DuMediaPrefetchBase;
import com.baidu.cyberplayer.sdk.InstallBase;
import com.baidu.cyberplayer.sdk.MediaInstanceManagerProvider;
import com.baidu.cyberplayer.sdk.MediaNet;
import com.baidu.cyberplayer.sdk.PlayerProvider;
import com.baidu.cyberplayer.sdk.config.CyberCfgManager;
import com.baidu.cyberplayer.sdk.dlna.DuMediaDlnaProvider;
import com.baidu.cyberplayer.sdk.downloadcore.DuMediaDownloaderInfoBase;
import com.baidu.cyberplayer.sdk.extractor.ExtractorProvider;
import com.baidu.cyberplayer.sdk.recorder.DuMediaAudioRecorder;
import com.baidu.cyberplayer.sdk.remote.DuMediaPrefetchOptions;
import com.baidu.cyberplayer.sdk.rtc.CaptureManagerProvider;
import com.baidu.cyberplayer.sdk.rtc.RTCRoomProvider;
import com.baidu.cyberplayer.sdk.rtc.RTCVideoViewProvider;
import com.baidu.cyberplayer.sdk.task.UpgradeInfo;
import com.baidu.cyberplayer.sdk.task.UpgradeTask;
import com.baidu.cyberplayer.sdk.task.UpgradeTaskManager;
import com.baidu.cyberplayer.sdk.videodownload.DownloaderProvider;
import com.baidu.cyberplayer.sdk.videodownload.DuMediaVideoDownloaderBase;
import com.baidu.cyberplayer.sdk.videodownload.DuMediaVideoSourceBean;
import com.baidu.media.dlna.DlnaProviderImpl;
import com.baidu.media.downloadcore.DownloadCore;
import com.baidu.media.kernelnet.KernelNetApi;
import com.baidu.media.pcdn.PcdnApi;
import com.baidu.media.player.monitor.DuplayerQualityMonitorManager;
import com.baidu.media.playerconfig.PlayerConfigManagerInternal;
import com.baidu.media.recorder.DuAudioRecorder;
import com.baidu.media.videodownload.VideoDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from the two synchronized network-init methods, which lock on this instance;
 * every other method reads or writes static state in the delegate classes.
 */
@Keep
public class CyberPlayerCoreImpl extends CyberPlayerCoreProvider {
    @Override
    public DuMediaDlnaProvider createDlna() {
        return DlnaProviderImpl.create();
    }

    @Override
    public int getDevicePlayQualityScore(String str, int i, int i2, int i3, Map<String, String> map) {
        return DuplayerQualityMonitorManager.getInstance().getPlayQualityScore(str, i, i2, i3, map);
    }

    @Override
    public int getDeviceHDRSupported(int i, int i2, int i3) {
        // Returns 0 both for an unsupported codec and for any exception, so callers cannot tell
        // the two cases apart.
        try {
            int hDRSupportType = CyberMediaCodecInfo.getHDRSupportType();
            // Compares bit masks: with a requested type of 2 and device support of 3, 2 & 3 = 2 >
            // 0, so the quality monitor is asked. A negative mask on either side, or no shared
            // bit, gives 0.
            if (i >= 0 && hDRSupportType >= 0 && (i & hDRSupportType) > 0) {
                return DuplayerQualityMonitorManager.getInstance().getDevicePlayQualityHDRSupported(i, i2, i3);
            }
            CyberLog.i("HDR", "getDeviceHDRSupported codec not support:" + i);
            return 0;
        } catch (Exception e) {
            CyberLog.i("HDR", "getDeviceHDRSupported Exception:" + e);
            return 0;
        }
    }

    @Override
    public void updateCfg() {
        Utils.updateConfig();
    }

    @Override
    public void duplayerEncrypt(byte[] bArr, int i, byte[] bArr2) {
        Utils.nativeKernelEncrypt(bArr, i, bArr2);
    }

    @Override
    public PlayerProvider createCyberPlayer(int i, DuMediaNetBase.HttpDNS httpDNS) {
        return CyberPlayerImpl.create(i, httpDNS);
    }

    @Override
    public void init(Context context, String str) {
        // Stays false when context is null, so a null context is always treated as a process other
        // than the media process.
        boolean z = false;
        LibsLoader.baseDir = str;
        if (context != null) {
            // processType starts negative and is cached after the first detection, so later init
            // calls do not look up the process name again.
            if (Utils.processType < 0) {
                // Only a process named exactly "<package>:media" counts as the media process; any
                // other name, including the main process, gets type 0.
                if ((context.getPackageName() + ":media").equals(Utils.getCurrentProcessName(context))) {
                    Utils.processType = 1;
                } else {
                    Utils.processType = 0;
                }
            }
            if (Utils.processType == 1) {
                z = true;
            }
        }
        LibsLoader.isMediaProcess = z;
        LibsLoadManager instance = LibsLoadManager.getInstance();
        // Runs only when the SDK version matches this core's version (see getCoreVersion). It
        // stores each group's built-in version under "build_in_<name>" before any upgrade replaces
        // the version fields in the loop below.
        if ("7.45.66.26".equals(CyberVersion.getSDKVersionInternal())) {
            for (LibGroupInfo libGroupInfo : LibsInfoDef.getAllGroupMap().values()) {
                CyberCfgManager.getInstance().setPrefStr("build_in_" + libGroupInfo.name, libGroupInfo.version);
            }
        }
        // libsDir must be set before getLibPath and the download task below, since both rely on
        // it.
        LibsLoadManager.libsDir = str + File.separator + "libs";
        // First pass: gives every group its default path and, for native (.so) groups, creates the
        // parent directory if it is missing or is a plain file, then adds that directory to the
        // shared load paths.
        for (LibGroupInfo libGroupInfo2 : LibsInfoDef.getAllGroupMap().values()) {
            libGroupInfo2.path = instance.getLibPath(context, libGroupInfo2);
            if (libGroupInfo2.type == LibGroupInfo.LibType.LIB_TYPE_SO) {
                File parentFile = new File(libGroupInfo2.path).getParentFile();
                if (!parentFile.exists() || parentFile.isFile()) {
                    parentFile.mkdirs();
                }
                LibsLoadManager.loadPaths.add(parentFile.getAbsolutePath());
            }
        }
        for (LibGroupInfo libGroupInfo3 : LibsInfoDef.getAllGroupMap().values()) {
            CyberLog.d("LibsLoadManager", libGroupInfo3.name + ":" + libGroupInfo3.version);
            UpgradeInfo parse = UpgradeInfo.parse(libGroupInfo3.name);
            // An upgrade record applies only if its local version equals the group's current
            // version; with no record, or a stale one, the group keeps its default path.
            if (parse != null && TextUtils.equals(parse.mLocalVersion, libGroupInfo3.version)) {
                LibGroupInfo libGroupInfo4 = new LibGroupInfo(libGroupInfo3.id, libGroupInfo3.name, parse.mUpgradeVersion);
                // Builds the upgraded group's path with the application context rather than the
                // context passed in, so this step does not depend on the caller's context.
                String libPath = instance.getLibPath(InstallBase.getApplicationContext(), libGroupInfo4);
                File file = new File(libPath);
                CyberLog.d("LibsLoadManager", "upgradeVersion:" + parse.mUpgradeVersion);
                CyberLog.d("LibsLoadManager", "localVersion:" + parse.mLocalVersion);
                // Use the upgraded library if present, otherwise schedule its download
                if (file.exists() || libGroupInfo4.localOnly || parse.mForceUpgrade) {
                    libGroupInfo3.localOnly = libGroupInfo4.localOnly;
                    libGroupInfo3.path = file.getAbsolutePath();
                    libGroupInfo3.version = parse.mUpgradeVersion;
                } else if (Utils.canAutoUpgrade(InstallBase.getApplicationContext())) {
                    // The archive name is "<prefix>_<group name>_<upgrade version>.zip", saved
                    // into libsDir. The current load keeps the old version, and the download can
                    // only take effect on a later init.
                    String zipName = LibsLoadManager.fileNamePrefix + "_" + libGroupInfo4.name + "_"
                            + parse.mUpgradeVersion + ".zip";
                    CyberLog.d("LibsLoadManager", "addDownloadTask in:" + zipName);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("saveDirectory", LibsLoadManager.libsDir);
                    UpgradeTaskManager.getInstance().submitTask(new UpgradeTask(zipName, hashMap));
                    CyberLog.d("LibsLoadManager", "addDownloadTask out");
                }
            }
            // Second pass for native groups: adds the directory of the path that may now be
            // upgraded, so both the default and the upgraded directories can end up in loadPaths.
            // Errors here are swallowed so that one bad path does not stop the loop.
            if (libGroupInfo3.type == LibGroupInfo.LibType.LIB_TYPE_SO) {
                String str3 = libGroupInfo3.path;
                try {
                    File parentFile2 = new File(str3).getParentFile();
                    if (!parentFile2.exists() || parentFile2.isFile()) {
                        parentFile2.mkdirs();
                    }
                    LibsLoadManager.loadPaths.add(parentFile2.getAbsolutePath());
                } catch (Exception unused) {
                }
            }
        }
    }

    @Override
    public void sendGlobalCommond(String str, int i, long j, String str2, DuMediaPrefetchOptions duMediaPrefetchOptions) {
        // A null or empty command is ignored with no effect.
        if (!TextUtils.isEmpty(str)) {
            int command = -1;
            // Picks a branch by string hash and then confirms with equals, so an unknown name
            // whose hash happens to match still ends at command -1 and does nothing.
            switch (str.hashCode()) {
                case -1360571174:
                    if (str.equals("stopPrefetch")) {
                        command = 2;
                        break;
                    }
                    break;
                case -1313135855:
                    if (str.equals("diskAutoClean")) {
                        command = 4;
                        break;
                    }
                    break;
                case -96463632:
                    if (str.equals("onReceiveNetworkInfo")) {
                        command = 5;
                        break;
                    }
                    break;
                case 14768260:
                    if (str.equals("removeFilecacheReserveUrl")) {
                        command = 1;
                        break;
                    }
                    break;
                case 821970886:
                    if (str.equals("saveFilecacheConfig")) {
                        command = 6;
                        break;
                    }
                    break;
                case 1088712137:
                    if (str.equals("deleteVideoCache")) {
                        command = 3;
                        break;
                    }
                    break;
                case 1880628064:
                    if (str.equals("UpdateAppActiveState")) {
                        command = 0;
                        break;
                    }
                    break;
            }
            // Uses of the arguments by command: UpdateAppActiveState uses i; stopPrefetch uses
            // str2; deleteVideoCache uses none; diskAutoClean uses j; onReceiveNetworkInfo uses i,
            // j and str2; saveFilecacheConfig uses none. The prefetch options are never read here.
            if (command == 0) {
                AppActiveStateManager.getInstance().updateActiveState(i);
            } else if (command != 1) {
                if (command == 2) {
                    stopPrefetch(str2);
                } else if (command == 3) {
                    // An expiry time of 0 is passed here; what the native side does with 0 is set
                    // there, not in this method.
                    cleanFilecacheWithTimeExpired(0L);
                } else if (command == 4) {
                    Utils.cleanFileCache(j);
                } else if (command == 5) {
                    // The cast keeps only the low 32 bits of j, so values outside the int range
                    // wrap.
                    Utils.nativeUpdateNetworkInfo(i, (int) j, str2);
                } else if (command == 6) {
                    filecacheConfigSave();
                }
            } else if (i == 1) {
                filecacheRemoveReserveUrl(str2, true);
            } else {
                filecacheRemoveReserveUrl(str2, false);
            }
        }
    }

    @Override
    public void cleanFileCacheWithThreshold(long j) {
        Utils.cleanFileCache(j);
    }

    @Override
    public long caculateFolderSize() {
        // Returns 0 instead of calling native code while library group 1 is not loaded, so 0 can
        // mean either "not loaded" or "empty".
        if (isLoaded(1)) {
            return Utils.calculateFolderSize();
        }
        return 0;
    }

    @Override
    public DuMediaAudioRecorder createCyberAudioRecorder() {
        return new DuAudioRecorder();
    }

    @Override
    public String getCoreVersion() {
        return "7.45.66.26";
    }

    @Override
    public boolean isLoaded(int i) {
        return LibsLoader.isLoaded(i);
    }

    @Override
    public void prefetch(String str, String str2, String str3, int i, int i2, int i3, DuMediaNetBase.HttpDNS httpDNS, String str4, int i4, int i5, int i6, int i7, DuMediaPrefetchOptions duMediaPrefetchOptions) {
        // The options are only logged here; Prefetch.add receives the same object unchanged.
        if (duMediaPrefetchOptions != null) {
            for (Map.Entry<String, String> entry : duMediaPrefetchOptions.getOptions().entrySet()) {
                CyberLog.i("PlayerServer-CyberPlayerCoreImpl", entry.getKey() + " : " + entry.getValue());
            }
        }
        Prefetch.add(str, str2, str3, i, i2, i3, httpDNS, str4, i4, i5, i6, i7, duMediaPrefetchOptions);
    }

    @Override
    public void stopPrefetch(String str) {
        Prefetch.stopPrefetch(str);
    }

    @Override
    public void addPrefetchListener(DuMediaPrefetchBase.OnPrefetchListener onPrefetchListener) {
        Prefetch.addPrefetchListener(onPrefetchListener);
    }

    @Override
    public boolean hasCacheFile(String str) {
        return Prefetch.hasCacheFile(str);
    }

    @Override
    public String[] getLibsSearchPath() {
        return LibsLoader.getSearchPath();
    }

    @Override
    public void loadlibs(int i, Map<String, String> map) {
        LibsLoader.loadLibs(i, map);
    }

    @Override
    public void updatePlayerConfig(String str) {
        PlayerConfigManagerInternal.getInstance().updatePlayerConfig(str);
    }

    @Override
    public void addDownloaderInfoListener(DuMediaDownloaderInfoBase.OnDownloaderInfoListener onDownloaderInfoListener) {
        // The listener is stored only when the app is in debug mode and the debug checker is
        // enabled; otherwise the call has no effect and the previous listener stays.
        if (DuMedia.isAppInDebugMode() && DebugChecker.isDebugEnabled()) {
            DownloadCore.listener = onDownloaderInfoListener;
            DownloadCore.nativeSetListener();
        }
    }

    @Override
    public ExtractorProvider createCyberExtractor() {
        // Returns null while the core is not loaded, so callers must check the result before use.
        if (DuMediaInstall.isCoreLoaded(InstallBase.getInstallType())) {
            return new CyberExtractor();
        }
        return null;
    }

    @Override
    public DownloaderProvider createCyberDownloader(int i, String str, DuMediaPrefetchOptions duMediaPrefetchOptions) {
        if (DuMediaInstall.isCoreLoaded(InstallBase.getInstallType())) {
            return new CyberDownloader(i, str, duMediaPrefetchOptions);
        }
        return null;
    }

    @Override
    public void setWorkDir(String str) {
        VideoDownloader.nativeSetWorkDir(str);
    }

    @Override
    public void setDownloadListener(DuMediaVideoDownloaderBase.DownloadListener downloadListener) {
        // Holding VideoDownloader.lock orders this write with any other code that takes the same
        // lock around the listener.
        synchronized (VideoDownloader.lock) {
            VideoDownloader.listener = downloadListener;
        }
    }

    @Override
    public void setInstallListener(DuMediaInstallBase.InstallListener2 installListener) {
        // Takes the same lock as other code that reads installListener under installLock, so a
        // listener change does not race with an install callback.
        synchronized (LibsLoader.installLock) {
            LibsLoader.installListener = installListener;
        }
    }

    @Override
    public String startDownload(String str, DuMediaVideoSourceBean duMediaVideoSourceBean) {
        // The task id passed in is returned unchanged; no new id is made.
        VideoDownloader.addTask(str, duMediaVideoSourceBean);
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
    public void setOption(String str, String str2) {
        VideoDownloader.nativeSetOption(str, str2);
    }

    @Override
    public Map<String, String> getLibsVersion(CyberPlayerCoreProvider.LibsVersionType libsVersionType) {
        // ALL_VERSION reports every group's version, including the upgrade version set in init.
        // SUCCESS_LOADED_VERSION keeps only groups whose id is loaded. Any other type, or null,
        // gives an empty map.
        LibsLoadManager.getInstance();
        HashMap<String, String> hashMap = new HashMap<>();
        if (CyberPlayerCoreProvider.LibsVersionType.ALL_VERSION == libsVersionType) {
            for (LibGroupInfo libGroupInfo : LibsInfoDef.getAllGroupMap().values()) {
                hashMap.put(libGroupInfo.name, libGroupInfo.version);
            }
        } else if (CyberPlayerCoreProvider.LibsVersionType.SUCCESS_LOADED_VERSION == libsVersionType) {
            for (LibGroupInfo libGroupInfo2 : LibsInfoDef.getAllGroupMap().values()) {
                if (LibsLoader.isLoaded(libGroupInfo2.id)) {
                    hashMap.put(libGroupInfo2.name, libGroupInfo2.version);
                }
            }
        }
        return hashMap;
    }

    @Override
    public HashMap<Integer, Long> getSystemInfraInfo() {
        // The map holds only keys 0, 1, 6, 7, 8 and 9; keys 2 to 5 are never filled, so callers
        // get null for them.
        HashMap<Integer, Long> hashMap = new HashMap<>();
        SystemInfraInfo systemInfraInfo = new SystemInfraInfo();
        systemInfraInfo.a();
        hashMap.put(0, systemInfraInfo.mVmSize);
        hashMap.put(1, systemInfraInfo.mVmPeak);
        Integer num = 6;
        systemInfraInfo.c();
        hashMap.put(num, systemInfraInfo.mNumProcessors);
        Integer num2 = 7;
        systemInfraInfo.c();
        hashMap.put(num2, systemInfraInfo.mMaxCpuFreq);
        Integer num3 = 8;
        systemInfraInfo.c();
        hashMap.put(num3, systemInfraInfo.mBuildDateUTC);
        systemInfraInfo.b();
        hashMap.put(9, systemInfraInfo.mPmSizeAvailable);
        return hashMap;
    }

    @Override
    public void updateStorageQuota(long j) {
        Utils.nativeUpdateStorageQuota(j);
    }

    @Override
    public long calculateFolderSizeCanBeCleared() {
        // Same rule as caculateFolderSize: returns 0 without calling native code until group 1 is
        // loaded.
        if (isLoaded(1)) {
            return Utils.nativeCalculateFolderSizeCanBeCleared();
        }
        return 0;
    }

    @Override
    public void cleanFilecacheWithTimeExpired(long j) {
        Utils.nativeCleanFilecacheWithTimeExpired(j);
    }

    /**
     * synchronized on this instance, so two threads cannot enter the native init together through
     * the same provider.
     */
    @Override
    public synchronized int kernelNetInit(long j) {
        return KernelNetApi.nativeKernelNetInit(j);
    }

    @Override
    public synchronized int pcdnNetInit(long j) {
        // Uses the package name stored in LibsLoader, so it relies on that field having been set
        // elsewhere before this call.
        return PcdnApi.nativePcdnInit(LibsLoader.packageName, j, MediaNet.getPCDNType());
    }

    @Override
    public boolean downgrade() {
        LibsLoadManager instance = LibsLoadManager.getInstance();
        // Checks masks 1 << 0 through 1 << size. The bound is inclusive, so one more bit than the
        // number of groups is tried; getGroup returning null for unused bits just moves on.
        int size = LibsInfoDef.getAllGroupMap().size();
        boolean z = false;
        int i = 0;
        // Only the first loaded group is considered
        while (i <= size) {
            LibGroupInfo group = instance.getGroup(1 << i);
            if (group == null || !group.loaded) {
                i++;
                continue;
            }
            // The loop stops at the first loaded group whether or not it can be cleared. For
            // example, if group 1 is not loaded and group 2 is loaded but not clearable, the
            // result is false and later groups are never checked. Clearing resets version, path
            // and loaded so the group reads as not yet loaded.
            if (group.clearable) {
                group.version = null;
                group.path = null;
                group.loaded = false;
                z = true;
            }
            break;
        }
        return z;
    }

    @Override
    public void filecacheConfigSave() {
        // Does nothing before group 1 loads, and ignores any exception from the native save, so a
        // failed save is silent.
        if (isLoaded(1)) {
            try {
                Utils.nativeFilecacheConfigSave();
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public int filecacheRemoveReserveUrl(String str, boolean z) {
        if (isLoaded(1)) {
            return Utils.nativeFilecacheRemoveReserveUrl(str, z);
        }
        // -1 marks "library not loaded"; other return values come from the native call.
        return -1;
    }

    @Override
    public void setRTCVerbose(boolean z) {
        // Without the extension jar the verbose flag is dropped silently and is not applied later
        // when the jar loads.
        if (ExtJarLoader.isExtJarLoaded()) {
            ExtJarLoader.instance.setRTCVerbose(z);
        }
    }

    @Override
    public void enableRTCCaptureDebug(boolean z) {
        if (ExtJarLoader.isExtJarLoaded()) {
            ExtJarLoader.instance.enableRTCCaptureDebug(z);
        }
    }

    @Override
    public RTCRoomProvider createRTCRoom() {
        RTCRoomProvider rTCRoomProvider;
        // Returns null when the extension jar is not loaded. The log line checks the loaded state
        // a second time, so it shows both the result and the state at logging time.
        if (ExtJarLoader.isExtJarLoaded()) {
            rTCRoomProvider = ExtJarLoader.instance.createRtcRoom();
        } else {
            rTCRoomProvider = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("createRtcRoom provider = ");
        sb.append(rTCRoomProvider);
        sb.append(" isExtJarLoader = ");
        sb.append(ExtJarLoader.isExtJarLoaded());
        CyberLog.i("CyberExtRTCInvoker", sb.toString());
        return rTCRoomProvider;
    }

    @Override
    public CaptureManagerProvider createCaptureManager(Context context, int i, int i2, int i3, int i4, int i5) {
        CaptureManagerProvider captureManagerProvider;
        // Passes the context and all five integer arguments through unchanged; the result is null
        // without the extension jar, as with createRTCRoom.
        if (ExtJarLoader.isExtJarLoaded()) {
            captureManagerProvider = ExtJarLoader.instance.createCaptureManagerProvider(context, i, i2, i3, i4, i5);
        } else {
            captureManagerProvider = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("createCaptureManager provider = ");
        sb.append(captureManagerProvider);
        sb.append(" isExtJarLoader = ");
        sb.append(ExtJarLoader.isExtJarLoaded());
        CyberLog.i("CyberExtRTCInvoker", sb.toString());
        return captureManagerProvider;
    }

    @Override
    public RTCVideoViewProvider createRTCVideoView(Context context, AttributeSet attributeSet) {
        RTCVideoViewProvider rTCVideoViewProvider;
        // Same pattern as the other RTC factories: null without the extension jar, and one info
        // log of the provider and the loaded state.
        if (ExtJarLoader.isExtJarLoaded()) {
            rTCVideoViewProvider = ExtJarLoader.instance.createRTCVideoView(context, attributeSet);
        } else {
            rTCVideoViewProvider = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("createRTCVideoView provider = ");
        sb.append(rTCVideoViewProvider);
        sb.append(" isExtJarLoader = ");
        sb.append(ExtJarLoader.isExtJarLoaded());
        CyberLog.i("CyberExtRTCInvoker", sb.toString());
        return rTCVideoViewProvider;
    }

    @Override
    public MediaInstanceManagerProvider createInstanceManager() {
        // Returns a new manager on every call; nothing is cached on this provider.
        return new MediaInstanceManagerImpl();
    }
}
