// Stand-in for com.lljjcoder.style.cityjd.JDCityPicker (citypicker, not served): a bottom dialog
// built in code over the small region file assets/city_picker_region.json. Tabs show the chosen
// province, city and district (a tab goes back to its level); the list offers the current level.
// Picking a district reports all three through onSelected and closes; the close button, back key
// or a touch outside report onCancel.
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JDCityPicker {
    private static final String REGION_FILE = "city_picker_region.json";

    private Context context;
    private JDCityConfig config = new JDCityConfig.Builder().build();
    private OnCityItemClickListener listener;

    private JSONArray provinces = new JSONArray();
    private JSONObject province, city;
    private final TextView[] tabs = new TextView[3];
    private ArrayAdapter<String> adapter;
    private Dialog dialog;

    public void init(Context context) {
        this.context = context;
        try (InputStream in = context.getAssets().open(REGION_FILE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            provinces = new JSONArray(bytes.toString("UTF-8"));
        } catch (Exception e) {
            provinces = new JSONArray();
        }
    }

    public JDCityConfig getConfig() {
        return config;
    }

    /**
     * Stored and handed back by getConfig, but showCityPicker never reads it, so the dialog always
     * goes down to the district level. The library's picker takes its show type from this config.
     */
    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        TextView close = new TextView(context);
        close.setText("✕");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(pad, pad, pad, pad);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(close);
        root.addView(top);

        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < tabs.length; i++) {
            final int level = i;
            tabs[i] = new TextView(context);
            tabs[i].setPadding(pad, pad / 2, pad, pad / 2);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (level == 0) province = null;
                    if (level <= 1) city = null;
                    showLevel();
                }
            });
            tabRow.addView(tabs[i]);
        }
        root.addView(tabRow);

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (300 * density)));

        province = null;
        city = null;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.onCancel();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        showLevel();
        dialog.show();
    }

    /** The entries of the level being chosen: provinces, a province's cities or a city's districts. */
    private JSONArray level() {
        if (province == null) return provinces;
        if (city == null) return array(province, "cities");
        return array(city, "districts");
    }

    private void showLevel() {
        String[] chosen = {province == null ? null : province.optString("name"), city == null ? null : city.optString("name"), null};
        int current = province == null ? 0 : city == null ? 1 : 2;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setVisibility(i <= current ? View.VISIBLE : View.GONE);
            tabs[i].setText(i == current ? "请选择" : chosen[i]);
            tabs[i].setTextColor(i == current ? Color.RED : Color.BLACK);
        }
        List<String> names = new ArrayList<>();
        JSONArray entries = level();
        for (int i = 0; i < entries.length(); i++) names.add(entries.optJSONObject(i).optString("name"));
        adapter.clear();
        adapter.addAll(names);
    }

    private void pick(int position) {
        JSONObject entry = level().optJSONObject(position);
        if (province == null) {
            province = entry;
        } else if (city == null) {
            city = entry;
        } else {
            dialog.dismiss();
            if (listener != null) {
                listener.onSelected(new ProvinceBean(province.optString("id"), province.optString("name")),
                        new CityBean(city.optString("id"), city.optString("name")),
                        new DistrictBean(entry.optString("id"), entry.optString("name")));
            }
            return;
        }
        showLevel();
    }

    private static JSONArray array(JSONObject entry, String key) {
        JSONArray array = entry.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
