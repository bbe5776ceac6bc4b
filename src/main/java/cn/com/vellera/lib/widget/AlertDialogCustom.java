/*
 * Builds and shows an alert-style dialog from a shared layout: a title bar, either a message or a
 * custom view, and up to three buttons. Every setting lives in static fields, so the instance
 * setters and the nested Builder write to the same state, and only one dialog can be configured at
 * a time. createDialog reads that state, inflates the layout and wires the buttons. show() then
 * displays the result. The settings must be made before createDialog runs. Dismissing any instance
 * clears all of the state, so the next dialog starts empty.
 */
package cn.com.vellera.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.vellera.lib.R;

public class AlertDialogCustom extends Dialog {
	/**
	 * Static, so each constructor and the Builder constructor overwrite it; the last one called
	 * supplies the context that createDialog and the resource-id setters use.
	 */
	private static Context mContext;
	/**
	 * Stays null until createDialog or show() assigns it, and is reset to null on dismiss; show()
	 * and createDialog use it to tell whether a dialog has already been built.
	 */
	private static AlertDialogCustom dialog;
	private static String mTitle;
	private static String mMessage;
	private static String mPositiveButtonText;
	private static String mNeutralButtonText;
	private static String mNegativeButtonText;
	private static View mCustomView;
	private static DialogInterface.OnClickListener mPositiveButtonClickListener;
	private static DialogInterface.OnClickListener mNeutralButtonClickListener;
	private static DialogInterface.OnClickListener mNegativeButtonClickListener;
	private static boolean isFullscreen = false;

	/**
	 * Unlike the Builder path, this one uses the caller's theme; createDialog uses
	 * R.style.AlertDialogCustom when it builds the dialog.
	 */
	public AlertDialogCustom(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setNull();
	}

	public AlertDialogCustom(Context context) {
		super(context);
		mContext = context;
		setNull();
	}

	/**
	 * Any dismissal, whether by button, back key or the platform, resets every static field;
	 * without this, the next Builder would inherit the previous title, buttons and fullscreen
	 * flag.
	 */
	private void setNull() {
		setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				AlertDialogCustom.dialog = null;
				mTitle = null;
				mMessage = null;
				mPositiveButtonText = null;
				mNeutralButtonText = null;
				mNegativeButtonText = null;
				mCustomView = null;
				mPositiveButtonClickListener = null;
				mNeutralButtonClickListener = null;
				mNegativeButtonClickListener = null;
				isFullscreen = false;
			}
		});
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key dismisses here, so the static state is cleared before the event reaches the
        // default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	dismiss();
        }
        return super.onKeyUp(keyCode, event);
    }

	public void setIcon(int resId) {

	}

	/**
	 * Takes effect only if set before createDialog runs, since createDialog chooses the
	 * backgrounds, and before show(), which sizes the window.
	 */
	public void setFullScreen() {
		isFullscreen = true;
	}

	public void setView(int layoutResID) {
		setCustomView(layoutResID);
	}

	/**
	 * Inflated with no parent, so the root's layout attributes are dropped; createDialog later
	 * adds the view with MATCH_PARENT in both directions.
	 */
	public void setCustomView(int layoutResID) {
		setCustomView(LayoutInflater.from(mContext).inflate(layoutResID, null));
	}

	public void setView(View v) {
		setCustomView(v);
	}

	public void setCustomView(View v) {
		mCustomView = v;
	}

	/**
	 * Overrides Dialog.setTitle(int) without calling super, so the window title is never set; the
	 * text only appears if createDialog runs afterwards.
	 */
	public void setTitle(int title) {
		mTitle = (String) mContext.getText(title);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setPositiveButton(int positiveButtonText,
			final DialogInterface.OnClickListener listener) {
		mPositiveButtonText = (String) mContext.getText(positiveButtonText);
		mPositiveButtonClickListener = listener;
	}

	public void setPositiveButton(String positiveButtonText,
			final DialogInterface.OnClickListener listener) {
		mPositiveButtonText = positiveButtonText;
		mPositiveButtonClickListener = listener;
	}

	public void setNeutralButton(int neutralButtonText,
			final DialogInterface.OnClickListener listener) {
		mNeutralButtonText = (String) mContext.getText(neutralButtonText);
		mNeutralButtonClickListener = listener;
	}

	public void setNeutralButton(String neutralButtonText,
			final DialogInterface.OnClickListener listener) {
		mNeutralButtonText = neutralButtonText;
		mNeutralButtonClickListener = listener;
	}

	public void setNegativeButton(int negativeButtonText,
			final DialogInterface.OnClickListener listener) {
		mNegativeButtonText = (String) mContext.getText(negativeButtonText);
		mNegativeButtonClickListener = listener;
	}

	public void setNegativeButton(String negativeButtonText,
			final DialogInterface.OnClickListener listener) {
		mNegativeButtonText = negativeButtonText;
		mNegativeButtonClickListener = listener;
	}

	/**
	 * Any whichButton other than the three DialogInterface constants is silently ignored; text
	 * must be non-null because toString() is called on it.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener) {
		switch (whichButton) {
		case DialogInterface.BUTTON_NEGATIVE:
			setNegativeButton(text.toString(), listener);
			break;

		case DialogInterface.BUTTON_POSITIVE:
			setPositiveButton(text.toString(), listener);
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			setNeutralButton(text.toString(), listener);
			break;
		}

	}

	public void setButton(int whichButton, int textId,
			DialogInterface.OnClickListener listener) {
		switch (whichButton) {
		case DialogInterface.BUTTON_NEGATIVE:
			setNegativeButton(textId, listener);
			break;

		case DialogInterface.BUTTON_POSITIVE:
			setPositiveButton(textId, listener);
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			setNeutralButton(textId, listener);
			break;
		}

	}

	/**
	 * For a dialog made with a constructor, this branch runs first: it registers this instance, so
	 * createDialog fills this same object instead of making a new one. Its call to show() then
	 * re-enters here and takes the else branch. On the Builder path, dialog is already set, so
	 * only the else branch runs.
	 */
	public void show() {
		if (dialog == null) {
			// 用构造方法建的对话框：显示的就是它自己
			AlertDialogCustom.dialog = this;
			AlertDialogCustom dialog = createDialog();
			dialog.show();
		} else {
			// The window is resized just before super.show(), after createDialog has already
			// picked the white fullscreen backgrounds.
			if (isFullscreen) {
				setFull();
			}
			super.show();
		}
	}

	public void onDialogDismiss() {

	}

	/**
	 * Static, so it works only from the shared fields: mContext must already be set, or the
	 * inflater lookup fails. Whatever the fields hold at this moment is copied into the views;
	 * later setter calls do not change an already built layout.
	 */
	public static AlertDialogCustom createDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A dialog created here runs the constructor, which also installs the dismiss listener
		// that later clears the static state.
		if (dialog == null) {
			dialog = new AlertDialogCustom(mContext,
					R.style.AlertDialogCustom);
		}
		View layout;
		// Both branches inflate the same layout and make the button text black. Fullscreen paints
		// every panel, parentPanel included, plain white; otherwise the top, middle and bottom
		// panels get separate drawables.
		if (isFullscreen) {
			layout = inflater.inflate(R.layout.base_alert_dialog_full,
					null);
			((Button) layout.findViewById(R.id.button1)).setTextColor(Color.BLACK);
			((Button) layout.findViewById(R.id.button2)).setTextColor(Color.BLACK);
			((Button) layout.findViewById(R.id.button3)).setTextColor(Color.BLACK);
			layout.findViewById(R.id.parentPanel)
					.setBackgroundColor(Color.WHITE);
			layout.findViewById(R.id.topPanel)
					.setBackgroundColor(Color.WHITE);
			layout.findViewById(R.id.contentPanel)
					.setBackgroundColor(Color.WHITE);
			layout.findViewById(R.id.customPanel)
					.setBackgroundColor(Color.WHITE);
			layout.findViewById(R.id.buttonPanel)
					.setBackgroundColor(Color.WHITE);
		} else {
			layout = inflater.inflate(R.layout.base_alert_dialog_full,
					null);
			((Button) layout.findViewById(R.id.button1)).setTextColor(Color.BLACK);
			((Button) layout.findViewById(R.id.button2)).setTextColor(Color.BLACK);
			((Button) layout.findViewById(R.id.button3)).setTextColor(Color.BLACK);
			layout.findViewById(R.id.topPanel)
					.setBackgroundResource(R.drawable.vifeel_flyme_dialog_top_light);
			layout.findViewById(R.id.contentPanel)
					.setBackgroundResource(R.drawable.vifeel_flyme_dialog_middle_light);
			layout.findViewById(R.id.customPanel)
					.setBackgroundResource(R.drawable.vifeel_flyme_dialog_middle_light);
			layout.findViewById(R.id.buttonPanel)
					.setBackgroundResource(R.drawable.vifeel_flyme_dialog_bottom_light);
		}
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// TextUtils.isEmpty treats null and "" alike, so either hides the whole title bar.
		if (!TextUtils.isEmpty(mTitle)) {
			((TextView) layout.findViewById(R.id.alertTitle)).setText(mTitle);
		} else {
			layout.findViewById(R.id.topPanel)
					.setVisibility(View.GONE);
		}

		// Buttons, unlike the title, are tested only for null: a button set with "" stays visible
		// with an empty label. The panel is hidden only when all three texts are null.
		if (mPositiveButtonText == null && mNegativeButtonText == null
				&& mNeutralButtonText == null) {
			layout.findViewById(R.id.buttonPanel)
					.setVisibility(View.GONE);

		}
		if (mPositiveButtonText != null) {
			((Button) layout.findViewById(R.id.button1))
					.setText(mPositiveButtonText);

			if (mPositiveButtonClickListener != null) {

				layout.findViewById(R.id.button1)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The static dialog is read at click time. After the first tap
								// dismisses it, the field is null, so a quick second tap does
								// nothing. The listener runs before dismiss, so it still sees the
								// dialog and the static settings intact. BUTTON1, BUTTON2 and
								// BUTTON3 are the older names for the positive, negative and
								// neutral constants.
								if (dialog != null) {
									mPositiveButtonClickListener.onClick(
											dialog, DialogInterface.BUTTON1);
									dialog.dismiss();
								}

							}
						});
			} else {
				layout.findViewById(R.id.button1)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
								}

							}
						});

			}

		} else {
			layout.findViewById(R.id.button1).setVisibility(View.GONE);
		}
		if (mNegativeButtonText != null) {
			// The divider is shown only below Ice Cream Sandwich, and only when the negative
			// button has a visible neighbour. For example, negative plus neutral shows divider2,
			// and negative alone leaves it as the layout defines it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& (mPositiveButtonText != null || mNeutralButtonText != null)) {
				layout.findViewById(R.id.divider2)
						.setVisibility(View.VISIBLE);
			}
			((Button) layout.findViewById(R.id.button2))
					.setText(mNegativeButtonText);
			if (mNegativeButtonClickListener != null) {

				layout.findViewById(R.id.button2)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null) {
									mNegativeButtonClickListener.onClick(
											dialog, DialogInterface.BUTTON2);
									dialog.dismiss();
								}
							}

						});
			} else {
				layout.findViewById(R.id.button2)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
								}

							}
						});

			}

		} else {
			layout.findViewById(R.id.button2).setVisibility(View.GONE);
		}

		if (mNeutralButtonText != null) {
			// Same rule for divider3: it needs both a neutral and a positive button on an older
			// platform.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && mPositiveButtonText != null) {
				layout.findViewById(R.id.divider3)
						.setVisibility(View.VISIBLE);
			}
			((Button) layout.findViewById(R.id.button3))
					.setText(mNeutralButtonText);
			if (mNeutralButtonClickListener != null) {

				layout.findViewById(R.id.button3)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null) {
									mNeutralButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON3);
									dialog.dismiss();
								}
							}
						});
			} else {
				layout.findViewById(R.id.button3)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
								}

							}
						});

			}

		} else {
			layout.findViewById(R.id.button3).setVisibility(View.GONE);
		}

		// A message wins over a custom view. If both are set, only the message is filled in and
		// the custom view is never attached. The message is drawn in black at 16 sp.
		if (mMessage != null) {
			TextView message = (TextView) layout.findViewById(R.id.message);
			message.setTextColor(Color.BLACK);
			message.setTextSize(16);
			message.setText(mMessage);
		} else if (mCustomView != null) {
			layout.findViewById(R.id.contentPanel)
					.setVisibility(View.GONE);
			layout.findViewById(R.id.customPanel)
					.setVisibility(View.VISIBLE);
			((FrameLayout) layout.findViewById(R.id.custom)).removeAllViews();
			((FrameLayout) layout.findViewById(R.id.custom)).addView(
					mCustomView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Hiding customPanel when there is no custom view keeps an empty framed area out of
		// message-only and button-only dialogs.
		if (mCustomView == null) {
			layout.findViewById(R.id.customPanel)
					.setVisibility(View.GONE);
		}

		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Reads the static dialog rather than this. The two are the same once show() has registered or
	 * built it, and the window is stretched to fill the screen in both directions.
	 */
	private void setFull() {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Holds no fields of its own: every setter writes the enclosing class's static state and
	 * returns this for chaining, so two Builders alive at once overwrite each other's settings.
	 */
	public static class Builder {

		/**
		 * Must come before any setter that takes a resource id, because those resolve text through
		 * mContext.
		 */
		public Builder(Context context) {
			mContext = context;
		}

		public Builder setFullScreen() {
			isFullscreen = true;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = (String) mContext.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			mTitle = (String) mContext.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder seticon(int resId) {
			return this;
		}

		public Builder setCustomView(View v) {
			mCustomView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				final DialogInterface.OnClickListener listener) {
			mPositiveButtonText = (String) mContext.getText(positiveButtonText);
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				final DialogInterface.OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(int neutralButtonText,
				final DialogInterface.OnClickListener listener) {
			mNeutralButtonText = (String) mContext.getText(neutralButtonText);
			mNeutralButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String neutralButtonText,
				final DialogInterface.OnClickListener listener) {
			mNeutralButtonText = neutralButtonText;
			mNeutralButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				final DialogInterface.OnClickListener listener) {
			mNegativeButtonText = (String) mContext.getText(negativeButtonText);
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				final DialogInterface.OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Returns the existing static dialog if one has not been dismissed yet, rebuilt with the
		 * current settings, instead of always creating a new instance.
		 */
		public AlertDialogCustom create() {
			return createDialog();
		}

		/**
		 * create() has already assigned the static dialog, so dialog.show() takes the else branch
		 * directly: it applies fullscreen sizing if set, then shows.
		 */
		public AlertDialogCustom show() {
			AlertDialogCustom dialog = create();
			dialog.show();
			return dialog;
		}
	}

}
