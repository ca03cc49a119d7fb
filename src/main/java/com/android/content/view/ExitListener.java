package com.android.content.view;

import android.view.View;

/**
 * Told which of MyExitView's two circles was tapped.
 */
public interface ExitListener {

	void onConfirm(View view);

	void onCancel(View view);
}
