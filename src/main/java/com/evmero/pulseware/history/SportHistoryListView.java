/*
 * Shows a titled list screen whose views are bound by xUtils annotation injection after the layout
 * is set. It also holds a comparator over row maps, keyed by their "date" entry, and a private
 * helper that sorts a list of such maps in place with it, newest first.
 */
package com.evmero.pulseware.history;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class SportHistoryListView extends Activity{
    @ViewInject(R.id.list_sleep_history)
    private ListView mSprotHisList;
    @ViewInject(R.id.history_head_head_title)
    private TextView head;
    //按照时间的降序
    Comparator<Map<String, Object>> comparator = new Comparator<Map<String, Object>>() {
        public int compare(Map<String, Object> s1, Map<String, Object> s2) {
            int state = 0;
            String timeone = s1.get("date").toString();
            String timetwo = s2.get("date").toString();
            if (timeone != timetwo) {
                state = timeone.compareTo(timetwo);
            }
            return -state;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list_sleep);
        // Injection must follow setContentView, because the annotated ids are looked up in the
        // inflated layout; before it, head is still null.
        ViewUtils.inject(this);
        head.setText(getString(R.string.sport_history_list_view));
    }
    //调换顺序
    private void changeSequence(ArrayList<Map<String, Object>> mRateData){
        // Sorts the caller's list in place and returns nothing, so the caller keeps using the same
        // list object.
        Collections.sort(mRateData, comparator);
    }
}
