/*
 * Backs a single-choice list of resumes, one radio button per row labelled with the resume's name.
 * Tapping a row makes it the only checked one and passes that resume's id to the registered
 * listener. The chosen position lives in the adapter, not in the recycled views, and every getView
 * redraws the check from it.
 */
package com.dorvatra.modulesapp_qiye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.dorvatra.modulesapp_qiye.R;
import com.dorvatra.modulesapp_qiye.moudle.VideoInfoBean;

import java.util.Collections;
import java.util.List;

/**
 * 选择简历列表，一行一份简历，点击即选中
 */
public class VideoYiXiangAdapter extends BaseAdapter {
    private Context context;
    private List<VideoInfoBean.ListBean> list;
    /**
     * Position of the checked row; -1 matches no row, so nothing is checked until the first tap.
     */
    private int checked = -1;
    private OnDownActionListener onDownActionListener;

    public VideoYiXiangAdapter(Context context, List<VideoInfoBean.ListBean> list) {
        this.context = context;
        // A user without a resume yet has no list: the picker opens empty.
        this.list = list == null ? Collections.<VideoInfoBean.ListBean>emptyList() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the text, check and listener of the row it showed before,
        // which the lines below overwrite.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_yixiang, parent, false);
        }
        RadioButton rbResume = convertView.findViewById(R.id.rb_resume);
        rbResume.setText(list.get(position).getName());
        // Must be set on every bind, or a reused row would keep its old check.
        rbResume.setChecked(position == checked);
        // A fresh listener per bind captures this row's position.
        rbResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = position;
                // Rebinds every visible row so the old one unchecks: tapping row 2 after row 0
                // sets checked to 2, and row 0 redraws unchecked.
                notifyDataSetChanged();
                // The listener is optional; without one the tap still moves the check.
                if (onDownActionListener != null) {
                    onDownActionListener.getId(list.get(position).getId());
                }
            }
        });
        return convertView;
    }

    public void setOnDownActionListener(OnDownActionListener onDownActionListener) {
        this.onDownActionListener = onDownActionListener;
    }

    public interface OnDownActionListener {
        void getId(String id);
    }
}
