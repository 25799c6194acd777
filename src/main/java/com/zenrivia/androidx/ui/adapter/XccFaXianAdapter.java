/*
 * Shows article entries, each with an image loaded through Glide, a title and a school name, and
 * hands the tapped article to the listener. The list passed to the constructor or to setData is
 * kept by reference and read on every bind and count. setData swaps that list and calls
 * notifyDataSetChanged, so every row is bound again from the new list.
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
import com.zenrivia.androidx.model.XHomeArticleVo;
import com.zenrivia.androidx.ui.widget.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面主题列表
 */
public class XccFaXianAdapter extends RecyclerView.Adapter<XccFaXianAdapter.ViewHolder> {

    private Context context;

    private List<XHomeArticleVo> xccFaxians = new ArrayList<>();
    // 条目点击回调接口
    private OnItemClickListener listener;

    /**
     * The given list replaces the empty default field value, so a null argument makes getItemCount
     * throw a NullPointerException.
     */
    public XccFaXianAdapter(Context context, List<XHomeArticleVo> list, OnItemClickListener listener) {
        this.context = context;
        this.xccFaxians = list;
        this.listener = listener;
    }

    public void setData(List<XHomeArticleVo> list){
        this.xccFaxians = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.xcc_faxian_item, null, false);
        return new ViewHolder(itemView);
    }

    /**
     * Returning the position makes each row its own view type, so a recycled holder is only handed
     * back to the same index; row 3's holder never serves row 4.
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
        final XHomeArticleVo xHomeArticleVo = xccFaxians.get(position);
        Glide.with(context).load(xHomeArticleVo.articleImg).into(viewHolder.xcc_img_icon);
        viewHolder.title_tv.setText(xHomeArticleVo.articleTitle);
        viewHolder.school_name.setText(xHomeArticleVo.schoolName);

        // 控制点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on the row do nothing.
                if (listener != null) {
                    // 和点击事件绑定
                    listener.onItemClick(xHomeArticleVo);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return xccFaxians.size();
    }

    public interface OnItemClickListener {
        void onItemClick(XHomeArticleVo xHomeArticleVo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView xcc_img_icon;
        TextView title_tv;
        TextView school_name;

        public ViewHolder(View itemView) {
            super(itemView);
            xcc_img_icon = itemView.findViewById(R.id.xcc_img_icon);
            title_tv = itemView.findViewById(R.id.title_tv);
            school_name = itemView.findViewById(R.id.school_name);
        }
    }

}
