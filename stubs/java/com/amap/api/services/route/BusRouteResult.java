// Stand-in for AMap search's BusRouteResult: real work over the place list in stubs/data.
// Only a parameter type here: only drive routes are asked for.
package com.amap.api.services.route;

public class BusRouteResult {
}
