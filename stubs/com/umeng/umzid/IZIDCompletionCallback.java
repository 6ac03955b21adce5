package com.umeng.umzid;

/** Stand-in for Umeng's device-id library: the callback of {@link ZIDManager#init}. */
public interface IZIDCompletionCallback {
    void onSuccess(String zid);
}
