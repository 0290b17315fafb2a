// Stand-in for AMap search's RideRouteResult: real work over the place list in stubs/data.
// Only a parameter type here: only drive routes are asked for.
package com.amap.api.services.route;

public class RideRouteResult {
}
