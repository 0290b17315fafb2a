// Stand-in for AllenLiu CheckVersionLib: the request headers for the version check, kept in order.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
