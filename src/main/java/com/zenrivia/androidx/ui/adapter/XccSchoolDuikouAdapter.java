/*
 * Lists schools by logo, name and address only, using the same XHomeSchoolVo as the full school
 * list, and passes the tapped school to the listener. The list is kept by reference. setData swaps
 * it and rebinds all rows through notifyDataSetChanged, and getItemCount reads its size each time.
 */
package com.zenrivia.androidx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.ui.widget.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 对口学校列表
 */
public class XccSchoolDuikouAdapter extends RecyclerView.Adapter<XccSchoolDuikouAdapter.ViewHolder> {

    private Context context;

    private List<XHomeSchoolVo> xHomeSchoolVoList = new ArrayList<>();
    // 条目点击回调接口
    private OnItemClickListener listener;

    /**
     * The list replaces the empty default field value, so a null argument makes getItemCount throw
     * a NullPointerException.
     */
    public XccSchoolDuikouAdapter(Context context, List<XHomeSchoolVo> list, OnItemClickListener listener) {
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
        // No parent is given to inflate, so RecyclerView sets the view's layout params itself when
        // it attaches the row.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.xcc_school_details_context_item, null, false);
        return new ViewHolder(itemView);
    }

    /**
     * Each position is its own view type, so a holder is only recycled back to the index it was
     * created for.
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
        final XHomeSchoolVo xHomeSchoolVo = xHomeSchoolVoList.get(position);
        Glide.with(context).load(xHomeSchoolVo.schoolLogo).into(viewHolder.xcc_img_icon);
        viewHolder.title_tv.setText(xHomeSchoolVo.schoolName);
        viewHolder.address_tv.setText(xHomeSchoolVo.schoolAddress);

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
        TextView address_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            xcc_img_icon = itemView.findViewById(R.id.xcc_img_icon);
            title_tv = itemView.findViewById(R.id.title_tv);
            address_tv = itemView.findViewById(R.id.address_tv);
        }
    }

}
