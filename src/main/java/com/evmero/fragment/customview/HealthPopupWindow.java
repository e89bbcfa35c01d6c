/*
 * Shows the health page's three-row menu as a focusable, content-sized popup and reports each
 * dismissal to a CallDissBack. The constructor inflates pop_layout_health and looks up the rows
 * and their dot icons. It shows the info and report dots from the static counters
 * HealthFragment.healthInfoCount and MainActivity.weekInfoCount, then routes all three rows to one
 * shared click listener. The counters are read only during construction, so an already built popup
 * does not follow later count changes.
 */
package com.evmero.fragment.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evmero.fragment.HealthFragment;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulsewave.R;

/**
 * 健康页面的菜单弹出窗口，关闭时通过CallDissBack通知
 */
public class HealthPopupWindow extends PopupWindow{
    private View mMenu;
    private CallDissBack mCallback;
    private LinearLayout mRemand,mInfo,mRepo;
    private ImageView mDotRemand,mDotInfo,mDotRepo;
    public HealthPopupWindow(Context context,View.OnClickListener itemsOnClick,CallDissBack callDissBack){
        super(context);
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenu = inflater.inflate(R.layout.pop_layout_health, null);
        this.setContentView(mMenu);
        mCallback=callDissBack;
        // Must run after setContentView so findViewById searches the inflated menu; the chain
        // continues into getDotView and setView, so the dots are set before any click wiring.
        getLinearView(mMenu);
        setOnClickEvent(itemsOnClick);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable colorDraw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(colorDraw);
    }
    private void getLinearView(View view){
        mRemand=(LinearLayout)view.findViewById(R.id.pop_health_remand);
        mInfo=(LinearLayout)view.findViewById(R.id.pop_health_info);
        mRepo=(LinearLayout)view.findViewById(R.id.pop_health_repo);
        getDotView(view);
    }
    private void getDotView(View view){
        mDotRemand=(ImageView)view.findViewById(R.id.pop_health_dot_remind);
        mDotInfo=(ImageView)view.findViewById(R.id.pop_health_dot_info);
        mDotRepo=(ImageView)view.findViewById(R.id.pop_health_dot_repo);
        setView();
    }
    private void setView(){
        // A dot is only ever switched to visible here; with a zero count it keeps the visibility
        // declared in the layout.
        if(HealthFragment.healthInfoCount!=0){
            mDotInfo.setVisibility(View.VISIBLE);
        }
        if(MainActivity.weekInfoCount!=0){
            mDotRepo.setVisibility(View.VISIBLE);
        }
    }
    private void setOnClickEvent(View.OnClickListener itemsOnClick ){
        // One listener serves all three rows, so it has to tell them apart by view id.
        mRemand.setOnClickListener(itemsOnClick);
        mInfo.setOnClickListener(itemsOnClick);
        mRepo.setOnClickListener(itemsOnClick);
    }
    @Override
    public void dismiss() {
        // The callback fires before the window actually closes; a null callback passed to the
        // constructor makes every dismiss throw here.
        mCallback.calldisback();
        super.dismiss();
    }
}
