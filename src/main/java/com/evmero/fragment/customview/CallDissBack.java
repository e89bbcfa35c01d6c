/*
 * Callback a fragment passes in to learn its popup was dismissed.
 */
package com.evmero.fragment.customview;

/**
 * fragment中传递弹出窗口销毁的一个接口
 */
public interface CallDissBack {
    void calldisback();
}
