// Stand-in for the lljjcoder CityPicker: which levels the JD-style picker offers.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    ShowType showType = ShowType.PRO_CITY_DIS;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {

        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
