/*
 * Robolectric tests of the help screen against StubServer. Each one reads back the page a WebView
 * was told to load. The first checks the default help text and a search that narrows it; the
 * second checks that the quick-guide button opens WebViewActivity with its title and guide page.
 */
package com.evmero.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.pulseware.help.WebViewActivity;
import com.evmero.pulsewave.R;
import com.evmero.stub.server.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

	/** The page the WebView was given, as the server stand-in serves it. */
	private static String page(WebView web) throws Exception {
		// The shadow records only the URL it was given, so the page is fetched again over the
		// network and read as UTF-8; the test sees exactly what the server returns for that URL.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void helpPageComesFromTheServerAndSearchNarrowsIt() throws Exception {
		// The server has to be running before setup, because the page is read straight afterwards.
		StubServer.shared();
		HelpFragment help = Robolectric.setupActivity(HelpFragment.class);
		WebView web = (WebView) help.findViewById(R.id.help_webView);
		// Before any search, the full page must already contain a known question.
		assertTrue(page(web).contains("How is data synced?"));

		EditText edit = (EditText) help.findViewById(R.id.help_edit);
		// The spaces around the query are part of the typed text, so a match must not depend on
		// them.
		edit.setText(" blood pressure ");
		// Triggers the keyboard's search action, the same route as pressing search on the IME.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		String found = page(web);
		assertTrue(found, found.contains("How do I measure blood pressure?"));
		// The narrowed page must drop questions that do not match.
		assertFalse(found.contains("How is data synced?"));
	}

	@Test
	public void quickGuideOpensTheUserGuide() throws Exception {
		StubServer.shared();
		HelpFragment help = Robolectric.setupActivity(HelpFragment.class);
		help.findViewById(R.id.help_quick).performClick();
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

		// The guide activity is built from the intent the button actually sent, so whatever that
		// intent carries decides the title and the page checked below.
		WebViewActivity guide = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertEquals(guide.getString(R.string.quickly_use),
				((TextView) guide.findViewById(R.id.webview_head_txt)).getText().toString());
		assertTrue(page((WebView) guide.findViewById(R.id.webView)).contains("Quick start"));
	}
}
