/*
 * Package-level row holder that HonorAdapter keeps in each row's tag.
 */
package com.evmero.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public ImageView img_head;
	public TextView text_name;
	public ImageView img_cup;
	public TextView text_rank;
}
