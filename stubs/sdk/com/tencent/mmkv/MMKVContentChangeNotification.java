// Stand-in for the MMKV key-value store: the change notification interface, as the app implements it.
package com.tencent.mmkv;

public interface MMKVContentChangeNotification {
    void onContentChangedByOuterProcess(String mmapID);
}
