/*
 * Callback through which download progress reaches the UI as a percentage.
 */
package com.dravoro.app.dreyetruevoicedown;

interface notifyUI {
	void notiyUI(float v);
}
