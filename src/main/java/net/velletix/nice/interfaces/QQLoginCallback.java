/*
 * Callback interface with one hook, run when a QQ login completes.
 */
package net.velletix.nice.interfaces;

public interface QQLoginCallback {
	void onQQLoginComplete();
}
