/*
 * Lets the user pick a start point (type 1) or a destination (type 2) by searching places. The
 * typed text is sent to updateList; when the box is empty, the city name is sent with a fixed
 * category filter instead. updateList's asynchronous POI search pushes its results into
 * MySearchListAdapter. The city comes from the intent and is replaced when the user picks one in
 * JDCityPicker, which reruns the search. For type 2 the adapter also receives the current and
 * start points and the city code.
 */
package com.evvitec.client.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.evvitec.client.R;
import com.evvitec.client.gaodemap.GaoDePoint;

import java.util.List;

public class SearchListActivity extends AppCompatActivity {
    private ImageView imageViewBack;
    private EditText editTextName;
    private TextView textViewLoc,title;
    private JDCityPicker cityPicker;
    /**
     * Limits the picker to province and city wheels; onSelected reads only the city.
     */
    private JDCityConfig.ShowType mWheelType = JDCityConfig.ShowType.PRO_CITY;
    private JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
    /**
     * Both come from the intent extras and may be null; they go unchanged into the search until a
     * city is picked.
     */
    private String cityCode, cityName;
    private RecyclerView recyclerView;
    private List<PoiItem> poiItemList;
    private MySearchListAdapter mySearchListAdapter;
    private SharedPreferences sp;
    /**
     * 1 means start point and 2 means destination; any other value (default 0) keeps the layout's
     * own title and hint and skips the adapter's setData.
     */
    private int type;
    private GaoDePoint nowPoint,startPoint;
    private TextView textViewCancel;
    private ImageView image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘弹出时不调整布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_search_list);
        sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        cityCode = getIntent().getStringExtra("city_code");
        cityName = getIntent().getStringExtra("city_name");
        type = getIntent().getIntExtra("type", 0);
        nowPoint= (GaoDePoint) getIntent().getSerializableExtra("now");
        startPoint= (GaoDePoint) getIntent().getSerializableExtra("start");
        textViewLoc = findViewById(R.id.textView_loc);
        textViewCancel = findViewById(R.id.textView_cancel);
        imageViewBack = findViewById(R.id.imageView_back);
        editTextName = findViewById(R.id.edittext_name);
        recyclerView = findViewById(R.id.recycler1);
        image = findViewById(R.id.imageView_ben);
        title = findViewById(R.id.textView_title);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before the type branch and the first search, since type 2 hands
        // it the points and the search callback calls setPoiItems.
        mySearchListAdapter=new MySearchListAdapter(this,type,sp);
        recyclerView.setAdapter(mySearchListAdapter);
        if (type==1){
            title.setText("请选择起点");
            editTextName.setHint("请输入起点");
            image.setBackgroundResource(R.drawable.ic_baseline_lens_red);
        }else if (type==2){
            title.setText("请选择终点");
            editTextName.setHint("您要去哪儿？");
            image.setBackgroundResource(R.drawable.ic_baseline_lens_orange);
            mySearchListAdapter.setData(nowPoint,startPoint,cityCode);
        }
        // The initial list searches by city name, restricted to the three pipe-separated
        // categories, so places show before anything is typed. Cancel, clearing the text and a
        // city pick with an empty box all reuse this same pair.
        updateList(cityName,"交通设施服务|政府机构及社会团体|风景名胜",cityCode);
        jdCityConfig.setShowType(mWheelType);
        cityPicker = new JDCityPicker();
        cityPicker.init(SearchListActivity.this);
        cityPicker.setConfig(jdCityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                textViewLoc.setText(city.getName());
                cityName = city.getName();
                cityCode = city.getId();
                // With an empty box the new city's default list is shown; otherwise the current
                // text is searched in the new city and the adapter receives the new code.
                if (TextUtils.isEmpty(editTextName.getText().toString())){
                    updateList(cityName,"交通设施服务|政府机构及社会团体|风景名胜",cityCode);
                }else {
                    updateList(editTextName.getText().toString(), "",cityCode);
                    mySearchListAdapter.setData(nowPoint,startPoint,cityCode);
                }
            }
            @Override
            public void onCancel() {
            }
        });
        // The location label is overwritten only when a city name was passed in.
        if (cityName!=null){
            textViewLoc.setText(cityName);
        }

        imageViewBack.setOnClickListener(v -> finish());

        textViewCancel.setOnClickListener(v -> {
            // Setting empty text also fires afterTextChanged below, which hides this button and
            // reruns the default search.
            editTextName.setText("");
            updateList(cityName,"交通设施服务|政府机构及社会团体|风景名胜",cityCode);
        });

        textViewLoc.setOnClickListener(v -> cityPicker.showCityPicker());
        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change starts a new keyword search with no category filter, scoped to
                // cityCode.
                if (!TextUtils.isEmpty(s.toString())) {
                    updateList(s.toString(),"", cityCode);
                    textViewCancel.setVisibility(View.VISIBLE);
                } else {
                    updateList(cityName,"交通设施服务|政府机构及社会团体|风景名胜", cityCode);
                    textViewCancel.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * key is the search text, type is a pipe-separated category filter (empty for none), and code
     * is the city; this parameter type hides the field of the same name.
     */
    private void updateList(String key,String type,String code) {
        PoiSearch.Query query = new PoiSearch.Query(key, type, code);
        // Each request asks only for the first page of up to 50 results, and no further pages are
        // fetched.
        query.setPageSize(50);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(getApplicationContext(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Each search's callback replaces the adapter's whole list; a failed search (no
                // result) leaves it empty.
                poiItemList = poiResult == null ? null : poiResult.getPois();
                mySearchListAdapter.setPoiItems(poiItemList);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {

            }
        });
        // Returns at once; the listener above fills the list when the search completes.
        poiSearch.searchPOIAsyn();
    }
}
