// Stand-in for L-Dialogs' CustomDialog, which no registry serves; it hands on to Android's
// AlertDialog.
package uk.me.lewisdeane.ldialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog extends AlertDialog {

	public interface ClickListener {
		void onConfirmClick();

		void onCancelClick();
	}

	private ClickListener clickListener;

	private CustomDialog(Builder builder) {
		super(builder.context);
		setTitle(builder.title);
		setMessage(builder.content);
		setButton(BUTTON_POSITIVE, builder.positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clickListener != null) clickListener.onConfirmClick();
			}
		});
		if (builder.negativeText != null) {
			setButton(BUTTON_NEGATIVE, builder.negativeText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (clickListener != null) clickListener.onCancelClick();
				}
			});
		}
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public static class Builder {
		private Context context;
		private String title, positiveText, negativeText, content;

		public Builder(Context context, String title, String positiveText) {
			this.context = context;
			this.title = title;
			this.positiveText = positiveText;
		}

		public Builder negativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		public Builder content(String content) {
			this.content = content;
			return this;
		}

		public CustomDialog build() {
			return new CustomDialog(this);
		}
	}
}
