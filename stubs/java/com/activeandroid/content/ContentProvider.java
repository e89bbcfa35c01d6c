// Stand-in for ActiveAndroid's content provider: only createUri, the address of a table (and of one row) whose
// observers Model.save() notifies; the authority is the app's package, as the declared provider takes it.
package com.activeandroid.content;

import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class ContentProvider {
	public static Uri createUri(Class<? extends Model> type, Long id) {
		StringBuilder uri = new StringBuilder("content://").append(ActiveAndroid.getContext().getPackageName())
				.append('/').append(ActiveAndroid.tableOf(type).toLowerCase());
		if (id != null) {
			uri.append('/').append(id);
		}
		return Uri.parse(uri.toString());
	}
}
