// Stand-in for Tencent QQ SDK's UiError (not the vendor's code): only used as a parameter type.
package com.tencent.tauth;

public class UiError {
}
