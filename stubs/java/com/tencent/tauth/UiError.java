// Stand-in for the Tencent QQ Connect SDK's UiError: the stand-ins never report one.
package com.tencent.tauth;

public class UiError {
}
