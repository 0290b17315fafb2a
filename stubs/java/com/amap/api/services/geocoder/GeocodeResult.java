// Stand-in for AMap search's GeocodeResult: real work over the place list in stubs/data.
// Only a parameter type here: forward geocoding is never asked for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
