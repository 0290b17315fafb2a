// Stand-in for AllenLiu CheckVersionLib: gets the version check's response body and answers with the
// update dialog's data (null = no update), or is told the request failed.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {

    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}
