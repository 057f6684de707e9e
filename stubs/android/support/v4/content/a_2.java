// Stand-in for the support library's context helper, under its obfuscated name.
package android.support.v4.content;

import android.content.Context;

public class a_2 {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
