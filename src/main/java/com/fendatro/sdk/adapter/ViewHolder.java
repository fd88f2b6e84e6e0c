/*
 * Inflates a row once and stores itself as the row view's tag, so a recycled row gives back its
 * holder instead of being inflated again. The setters look up a child view by id and return the
 * holder so calls can be chained.
 */
package com.fendatro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The row view of a CommonAdapter, kept as the row's tag so it is reused.
 */
public class ViewHolder {
    private final Context mContext;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled view is taken to come from this class, so its tag is cast to a holder. A view
        // carrying any other tag would fail this cast.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) mConvertView.findViewById(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorResId) {
        ((TextView) mConvertView.findViewById(viewId)).setTextColor(mContext.getResources().getColor(colorResId));
        return this;
    }
}
