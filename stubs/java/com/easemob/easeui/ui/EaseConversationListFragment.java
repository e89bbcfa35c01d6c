// Stand-in for EaseUI (Easemob UI kit): the conversation list fragment, used by the app only as a type.
package com.easemob.easeui.ui;

import android.app.Fragment;

public class EaseConversationListFragment extends Fragment {
	public interface EaseConversationListItemClickListener {
	}
}
