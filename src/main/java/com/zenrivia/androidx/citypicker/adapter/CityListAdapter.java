/*
 * Feeds a ListView with City rows in the order given and heads each run of equal first letters
 * with that letter. getLetter takes the first character of a row's pinyin in upper case, so
 * callers must sort by pinyin first. getView compares a row's letter with the previous row's, and
 * getLetterPosition scans for the first row of a letter. Clicks on a row's name go to the
 * registered OnCityClickListener.
 */
package com.zenrivia.androidx.citypicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.citypicker.model.City;

import java.util.List;

/**
 * 城市列表：按拼音首字母分组，每组第一行显示字母
 */
public class CityListAdapter extends BaseAdapter {

    private Context mContext;
    private List<City> mCities;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<City> cities) {
        this.mContext = context;
        this.mCities = cities;
    }

    /**
     * Shows data, which may be the same list the adapter already holds.
     */
    public void setData(List<City> data) {
        // Replacing the reference and notifying is enough even when data is the list already held,
        // because the notify makes the ListView bind every row again.
        this.mCities = data;
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * Position of the first entry whose pinyin starts with letter, or -1 when there is none.
     */
    public int getLetterPosition(String letter) {
        // Linear scan in list order; with sorted rows "cq", "gz", "gx", the letter "g" gives 1,
        // since the match ignores case.
        for (int i = 0; i < getCount(); i++) {
            if (getLetter(i).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    private String getLetter(int position) {
        // Pinyin must be non-empty here; PinyinUtils returns "#" rather than an empty string, and
        // "#" then forms its own group.
        return mCities.get(position).getPinyin().substring(0, 1).toUpperCase();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_list, parent, false);
        }
        TextView letterTv = convertView.findViewById(R.id.tv_item_city_letter);
        TextView nameTv = convertView.findViewById(R.id.tv_item_city_name);
        final City city = getItem(position);
        String letter = getLetter(position);
        // The letter heads only the first row of its group.
        if (position == 0 || !letter.equals(getLetter(position - 1))) {
            letterTv.setVisibility(View.VISIBLE);
            letterTv.setText(letter);
        } else {
            letterTv.setVisibility(View.GONE);
        }
        nameTv.setText(city.getName());
        // A new listener on every bind captures this row's position and city, so a recycled view
        // never reports the row it showed before.
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(position, city);
                }
            }
        });
        return convertView;
    }

    public interface OnCityClickListener {
        void onCityClick(int position, City city);
    }
}
