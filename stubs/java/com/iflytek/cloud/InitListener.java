// Stand-in for the iFlytek MSC speech SDK: told the engine's init result (0 = success).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
