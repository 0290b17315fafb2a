// Stand-in for AllenLiu CheckVersionLib: called when the user cancels an update that was forced.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {

    void onShouldForceUpdate();
}
