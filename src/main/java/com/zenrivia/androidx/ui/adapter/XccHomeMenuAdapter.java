/*
 * Shows category menu entries, each a text label from value and an icon loaded by Glide from
 * categoryUrl, and reports taps to the listener by index. The list is kept by reference from the
 * constructor or setData. setData replaces it and triggers a full rebind, which also refreshes the
 * index each row's click reports.
 */
package com.zenrivia.androidx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XHomeCateGoryVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页 子菜单列表
 */
public class XccHomeMenuAdapter extends RecyclerView.Adapter<XccHomeMenuAdapter.ViewHolder> {

    private Context context;

    private List<XHomeCateGoryVo> xHomeMenuVoList = new ArrayList<>();

    // 菜单事件回调接口
    private OnItemClickListener listener;

    public XccHomeMenuAdapter(Context context, List<XHomeCateGoryVo> list, OnItemClickListener listener) {
        this.context = context;
        this.xHomeMenuVoList = list;
        this.listener = listener;
    }

    public void setData(List<XHomeCateGoryVo> list){
        this.xHomeMenuVoList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.xcc_home_menu_item, null, false);
        return new ViewHolder(itemView);
    }

    /**
     * Returning the position makes every row its own view type, so a recycled holder is only
     * reused at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // 给ViewHolder设置元素
        viewHolder.itemView.setTag(position);

        // 设置数据
        XHomeCateGoryVo xHomeMenuVo = xHomeMenuVoList.get(position);
        viewHolder.xcc_menu_tv.setText(xHomeMenuVo.value);
        Glide.with(context).load(xHomeMenuVo.categoryUrl).into(viewHolder.xcc_menu_icon);

        // 控制点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 和点击事件绑定
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the current list each time; a null list passed to the constructor or setData
        // throws a NullPointerException here.
        return xHomeMenuVoList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView xcc_menu_icon;
        TextView xcc_menu_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            xcc_menu_icon = itemView.findViewById(R.id.xcc_menu_icon);
            xcc_menu_tv = itemView.findViewById(R.id.xcc_menu_tv);
        }
    }

}
