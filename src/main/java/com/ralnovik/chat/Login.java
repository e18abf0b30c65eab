/*
 * Sends the user through the Parse login flow, then opens HomeActivity.
 */
package com.ralnovik.chat;

import com.parse.ui.ParseLoginDispatchActivity;

public class Login extends ParseLoginDispatchActivity {

	@Override
	protected Class<?> getTargetClass() {
		return HomeActivity.class;
	}
}
