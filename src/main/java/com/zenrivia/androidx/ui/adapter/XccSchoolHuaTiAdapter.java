/*
 * Lists comments, each showing the commenter's avatar, nickname, creation time and comment text,
 * and hands the tapped comment to the listener. The list is kept by reference from the constructor
 * or setData. setData replaces it and calls notifyDataSetChanged, so every row is bound again from
 * the new list.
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
import com.zenrivia.androidx.model.XSchoolCommentVo;
import com.zenrivia.androidx.ui.widget.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校评论列表
 */
public class XccSchoolHuaTiAdapter extends RecyclerView.Adapter<XccSchoolHuaTiAdapter.ViewHolder> {

    private Context context;

    private List<XSchoolCommentVo> xSchoolCommentVoList = new ArrayList<>();
    // 条目点击回调接口
    private OnItemClickListener listener;

    public XccSchoolHuaTiAdapter(Context context, List<XSchoolCommentVo> list, OnItemClickListener listener) {
        this.context = context;
        this.xSchoolCommentVoList = list;
        this.listener = listener;
    }

    public void setData(List<XSchoolCommentVo> list){
        this.xSchoolCommentVoList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.xcc_comment_item, null, false);
        return new ViewHolder(itemView);
    }

    /**
     * Each position returns its own view type, so rows never share recycled holders across
     * indexes.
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
        final XSchoolCommentVo xSchoolCommentVo = xSchoolCommentVoList.get(position);
        Glide.with(context).load(xSchoolCommentVo.avatar).into(viewHolder.xcc_img_icon);
        viewHolder.title_tv.setText(xSchoolCommentVo.nickName);
        // createTime is shown exactly as stored, with no parsing or formatting.
        viewHolder.time_tv.setText(xSchoolCommentVo.createTime);
        // The comment text goes into the view with id school_type_tv, the same resource id the
        // school list item uses; the id, not the name, decides where the text shows.
        viewHolder.school_type_tv.setText(xSchoolCommentVo.commentContext);

        // 控制点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 和点击事件绑定
                    listener.onItemClick(xSchoolCommentVo);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Size is read from the current list each time; a null list passed in throws a
        // NullPointerException here.
        return xSchoolCommentVoList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(XSchoolCommentVo xSchoolCommentVo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView xcc_img_icon;
        TextView title_tv;
        TextView time_tv;
        TextView school_type_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            xcc_img_icon = itemView.findViewById(R.id.xcc_img_icon);
            title_tv = itemView.findViewById(R.id.title_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            school_type_tv = itemView.findViewById(R.id.school_type_tv);
        }
    }

}
