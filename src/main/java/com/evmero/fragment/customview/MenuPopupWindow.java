/*
 * Shows a full-width quick menu of six rows as a focusable, animated popup over a tinted
 * background, with every row sharing one click listener. The constructor inflates
 * dialog_layout_quickmenu, finds the rows, attaches the listener, then sizes and styles the
 * window. A touch listener on the root view closes the menu on finger lift for touches that no row
 * consumes, and it always claims the touch.
 */
package com.evmero.fragment.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evmero.pulsewave.R;

/**
 * 快捷菜单弹出窗口
 */
public class MenuPopupWindow extends PopupWindow{
    private View mMenu;
    private LinearLayout mHelp,mPerson,mNotify,mGroup,mAbout,mFeedback;
    public MenuPopupWindow(Context context,View.OnClickListener itemsOnClick){
        super(context);
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenu = inflater.inflate(R.layout.dialog_layout_quickmenu, null);
        this.setContentView(mMenu);
        // Row lookup has to follow setContentView and come before setOnClickEvent, which would
        // otherwise call methods on null fields.
        getLinearView(mMenu);
        setOnClickEvent(itemsOnClick);

        // Full width spans the screen, while the height still follows the inflated content.
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable colorDraw = new ColorDrawable(0xb4000000);
        this.setBackgroundDrawable(colorDraw);
        // 手指抬起时关闭菜单
        mMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenu.findViewById(R.id.pop_layout_popmenu).getTop();
                int y = (int) event.getY();
                // Only ACTION_UP closes the menu; returning true for down and move as well keeps
                // the rest of the gesture coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }return true;
            }
        });
    }
    private void getLinearView(View view){
        mHelp=(LinearLayout)view.findViewById(R.id.popmenu_help);
        mPerson=(LinearLayout)view.findViewById(R.id.popmenu_personinfo);
        mNotify=(LinearLayout)view.findViewById(R.id.popmenu_notify);
        mGroup=(LinearLayout)view.findViewById(R.id.popmenu_group);
        mAbout=(LinearLayout)view.findViewById(R.id.popmenu_about);
        mFeedback=(LinearLayout)view.findViewById(R.id.popmenu_feedback);
    }
    /**
     * All six rows get the same listener, which must branch on the clicked view's id to choose an
     * action.
     */
    private void setOnClickEvent(View.OnClickListener itemsOnClick ){
        mHelp.setOnClickListener(itemsOnClick);
        mPerson.setOnClickListener(itemsOnClick);
        mNotify.setOnClickListener(itemsOnClick);
        mGroup.setOnClickListener(itemsOnClick);
        mAbout.setOnClickListener(itemsOnClick);
        mFeedback.setOnClickListener(itemsOnClick);
    }
}
