/*
 * Shows school cards with a coloured category tag, name, type, area, address, phone and logo. When
 * a device location is known, each card also shows the distance from that location to the school.
 * Binding reads the shared static Constant.latLng, so a location change only appears once rows are
 * bound again, for example through setData, which swaps the list and calls notifyDataSetChanged.
 * Taps pass the bound XHomeSchoolVo to the listener.
 */
package com.zenrivia.androidx.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.common.Constant;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.ui.widget.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表
 */
public class XccSchoolAdapter extends RecyclerView.Adapter<XccSchoolAdapter.ViewHolder> {

    private Context context;

    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();
    // 条目点击回调接口
    private OnItemClickListener listener;

    public XccSchoolAdapter(Context context, List<XHomeSchoolVo> list, OnItemClickListener listener) {
        this.context = context;
        this.xHomeSchoolVoList = list;
        this.listener = listener;
    }

    public void setData(List<XHomeSchoolVo> list){
        this.xHomeSchoolVoList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.xcc_home_all_context_item, null, false);
        return new ViewHolder(itemView);
    }

    /**
     * Every position is its own view type, so holders are reused only at the same index, which
     * after setData may hold a different school.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // 给ViewHolder设置元素
        viewHolder.itemView.setTag(position);
        // 设置数据
        final XHomeSchoolVo xHomeSchoolVo = xHomeSchoolVoList.get(position);

        //设置标签
        if (!TextUtils.isEmpty(xHomeSchoolVo.schoolCategory)){
            // Picks the tag background by category text: 幼儿园 uses tag_04, 小学 tag_01, 初中 tag_02 and
            // 高中 tag_03, and any other text falls back to tag_01. An empty or null category skips
            // this block and leaves whatever background the holder already had.
            if (xHomeSchoolVo.schoolCategory.equals("幼儿园")){
                viewHolder.category_tv.setBackgroundResource(R.drawable.xcc_tag_04);
            }else if (xHomeSchoolVo.schoolCategory.equals("小学")){
                viewHolder.category_tv.setBackgroundResource(R.drawable.xcc_tag_01);
            }else if (xHomeSchoolVo.schoolCategory.equals("初中")){
                viewHolder.category_tv.setBackgroundResource(R.drawable.xcc_tag_02);
            }else if (xHomeSchoolVo.schoolCategory.equals("高中")){
                viewHolder.category_tv.setBackgroundResource(R.drawable.xcc_tag_03);
            }else {
                viewHolder.category_tv.setBackgroundResource(R.drawable.xcc_tag_01);
            }
        }
        // The category text is set even when it is empty, which clears an earlier value; setText
        // shows null as empty.
        viewHolder.category_tv.setText(xHomeSchoolVo.schoolCategory);
        viewHolder.title_tv.setText(xHomeSchoolVo.schoolName);
        viewHolder.school_type_tv.setText(xHomeSchoolVo.schoolType);
        // The area is shown after the 区域： prefix; a null schoolRange appears as the text null
        // after it, through string concatenation.
        viewHolder.range_tv.setText("区域："+xHomeSchoolVo.schoolRange);
        viewHolder.address_tv.setText(xHomeSchoolVo.schoolAddress);
        viewHolder.tel_tv.setText(xHomeSchoolVo.schoolPhone);
        Glide.with(context).load(xHomeSchoolVo.schoolLogo).into(viewHolder.xcc_img_icon);

        // The distance is shown only when the device location and both school coordinates are
        // present. Otherwise juli_tv is emptied, as the holder may show an earlier school's.
        if (Constant.latLng!=null
                && !TextUtils.isEmpty(xHomeSchoolVo.schoolLatitude)
                && !TextUtils.isEmpty(xHomeSchoolVo.schoolLongitude)){
            // Both coordinates are stored as strings; text that is not a number makes parseDouble
            // throw NumberFormatException, and the bind fails.
            LatLng schoolLatLng = new LatLng(Double.parseDouble(xHomeSchoolVo.schoolLatitude),
                    Double.parseDouble(xHomeSchoolVo.schoolLongitude));

            Log.e("TAG","Constant.latLng："+Constant.latLng.latitude);
            Log.e("TAG","Constant.latLng："+Constant.latLng.longitude);


            // DistanceUtil returns the straight-line distance in metres between the device
            // location and the school.
            double distance = DistanceUtil.getDistance(Constant.latLng,schoolLatLng);
            String dis = "";
            // Under 1000 m the raw double is shown, so 850.5 gives 850.5米. From 1000 m on it is
            // divided by 1000 and rounded to two places, so 12345.6 gives 12.35km. String.format
            // uses the default locale, so the decimal separator may be a comma.
            if (distance < 1000){
                dis = distance +"米";
            }else {
                dis = String.format("%.2f",distance/1000)+"km";
            }
            viewHolder.juli_tv.setText("距离"+dis);
        } else {
            viewHolder.juli_tv.setText("");
        }

        // 控制点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 和点击事件绑定
                    listener.onItemClick(xHomeSchoolVo);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return xHomeSchoolVoList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(XHomeSchoolVo xHomeSchoolVo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView xcc_img_icon;
        TextView title_tv;
        TextView category_tv;
        TextView school_type_tv;
        TextView juli_tv;
        TextView range_tv;
        TextView address_tv;
        TextView tel_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            xcc_img_icon = itemView.findViewById(R.id.xcc_img_icon);
            title_tv = itemView.findViewById(R.id.title_tv);
            address_tv = itemView.findViewById(R.id.address_tv);
            category_tv = itemView.findViewById(R.id.category_tv);
            school_type_tv = itemView.findViewById(R.id.school_type_tv);
            range_tv = itemView.findViewById(R.id.range_tv);
            tel_tv = itemView.findViewById(R.id.tel_tv);
            juli_tv = itemView.findViewById(R.id.juli_tv);
        }
    }

}
