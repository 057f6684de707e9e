// Stand-in for the support library's alert dialog (c) and its builder (c.a), under their obfuscated names.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {

	c(Context context) {
		super(context);
	}

	public static class a {
		private final c dialog;

		public a(Context context) {
			dialog = new c(context);
		}

		// message
		public a b(CharSequence message) {
			dialog.setMessage(message);
			return this;
		}

		// positive button, labelled OK
		public a a(DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(android.R.string.ok), listener);
			return this;
		}

		// negative button, labelled Cancel
		public a b(DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getText(android.R.string.cancel), listener);
			return this;
		}

		// create
		public c a() {
			return dialog;
		}
	}
}
