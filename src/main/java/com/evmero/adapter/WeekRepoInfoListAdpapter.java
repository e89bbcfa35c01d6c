/*
 * Binds weekly report entries, each a map with title, briefly, date, week and year strings, to
 * five HelveticaNeueLtFont views in item_weekrepo_info. A nested static ViewHolder, separate from
 * the package-level one, is kept in each row's tag so recycled rows skip the view lookups. A
 * missing key gives null for that field.
 */
package com.evmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evmero.font.HelveticaNeueLtFont;
import com.evmero.pulsewave.R;

import java.util.HashMap;
import java.util.List;

public class WeekRepoInfoListAdpapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> mListData;

    public WeekRepoInfoListAdpapter(Context context, List<HashMap<String, String>> HeartData) {
        mListData = HeartData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the layout parameters declared on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_weekrepo_info, null);
            // These casts require the ids to be HelveticaNeueLtFont views in the layout; any other
            // view type throws ClassCastException when the row is first inflated.
            holder.healthTitle = (HelveticaNeueLtFont) convertView
                    .findViewById(R.id.item_weekrepo_title);
            holder.healthBriefly = (HelveticaNeueLtFont) convertView
                    .findViewById(R.id.item_weekrepo_briefly);
            holder.healthDate = (HelveticaNeueLtFont) convertView
                    .findViewById(R.id.item_weekrepo_date);
            holder.healthWeek = (HelveticaNeueLtFont) convertView
                    .findViewById(R.id.item_weekrepo_week);
            holder.healthYear = (HelveticaNeueLtFont) convertView
                    .findViewById(R.id.item_weekrepo_year);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All five fields are set on every bind, so a recycled row never keeps text from its
        // previous item.
        String title = mListData.get(position).get("title");
        String briefly = mListData.get(position).get("briefly");
        String date = mListData.get(position).get("date");
        String week = mListData.get(position).get("week");
        String year = mListData.get(position).get("year");

        holder.healthTitle.setText(title);
        holder.healthBriefly.setText(briefly);
        holder.healthDate.setText(date);
        holder.healthWeek.setText(week);
        holder.healthYear.setText(year);
        return convertView;
    }

    /**
     * Inside this adapter, this nested class hides the package-level ViewHolder, so the getTag
     * cast above refers to this class.
     */
    static class ViewHolder {
        HelveticaNeueLtFont healthTitle;
        HelveticaNeueLtFont healthBriefly;
        HelveticaNeueLtFont healthDate;
        HelveticaNeueLtFont healthWeek;
        HelveticaNeueLtFont healthYear;
    }

}
