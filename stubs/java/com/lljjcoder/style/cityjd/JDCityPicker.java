// Stand-in for the lljjcoder CityPicker (JD style): reads provinces, cities and districts from
// citypicker.json on the class path and offers them as AlertDialog lists, province, then city, then
// (unless ShowType.PRO_CITY) district; the pick goes to OnCityItemClickListener.onSelected
// (district null for PRO_CITY), a cancelled list to onCancel.
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JDCityPicker {

    private Context context;
    private JDCityConfig config = new JDCityConfig();
    private OnCityItemClickListener listener;
    private JSONArray provinces;

    public void init(Context context) {
        this.context = context;
        try (InputStream in = JDCityPicker.class.getClassLoader().getResourceAsStream("citypicker.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("citypicker.json", e);
        }
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each level is its own AlertDialog, opened only after a pick in the one before, unlike the
     * library's JD-style picker, which shows a single popup with a tab per level.
     */
    public void showCityPicker() {
        choose("请选择省份", provinces, p -> {
            JSONObject province = provinces.optJSONObject(p);
            JSONArray cities = province.optJSONArray("cities");
            choose("请选择城市", cities, c -> {
                JSONObject city = cities.optJSONObject(c);
                ProvinceBean provinceBean = new ProvinceBean(province.optString("id"), province.optString("name"));
                CityBean cityBean = new CityBean(city.optString("id"), city.optString("name"));
                if (config.showType == JDCityConfig.ShowType.PRO_CITY) {
                    listener.onSelected(provinceBean, cityBean, null);
                    return;
                }
                JSONArray districts = city.optJSONArray("districts");
                choose("请选择区县", districts, d -> {
                    JSONObject district = districts.optJSONObject(d);
                    listener.onSelected(provinceBean, cityBean,
                            new DistrictBean(district.optString("id"), district.optString("name")));
                });
            });
        });
    }

    private interface OnPick {
        void pick(int which);
    }

    // 用列表对话框列出 items 的 name，点中一项交给 onPick，取消则通知 onCancel
    private void choose(String title, JSONArray items, OnPick onPick) {
        String[] names = new String[items.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.optJSONObject(i).optString("name");
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, (dialog, which) -> onPick.pick(which))
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
