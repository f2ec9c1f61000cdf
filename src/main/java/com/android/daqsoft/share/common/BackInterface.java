/*
 * A single-method callback that DoShare calls once per share, with whether the target app was
 * found.
 */
package com.android.daqsoft.share.common;

/** Result of a share or a third-party login. */
public interface BackInterface {
	void returnData(boolean isSuccess);
}
