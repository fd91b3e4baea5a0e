// Stand-in for the Google Mobile Ads SDK's wrapped object (ProGuard-renamed).
package com.google.android.gms.a;

public class a {
}
