/*
 * Fills the BaseSecActivity hooks with a layout and a title, and loads no data.
 */
package com.evmero.pulseware.lifestyle;

import com.evmero.pulseware.piemenu.BaseSecActivity;
import com.evmero.pulsewave.R;

public class DrinkActivity extends BaseSecActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_lifestyle_drink);
    }

    @Override
    public void setHeadText() {
        // titleText is inherited from BaseSecActivity; the base class is expected to have set it
        // up before this hook runs.
        titleText.setText(getString(R.string.drink_activity_title));
    }

    @Override
    public void initData() {
    }

}
