/*
 * Builds a non-cancelable, centered dialog from a caller-supplied layout. The Builder must run
 * createView first, because it inflates the layout and creates the dialog that every later setter
 * and build use; calling a setter earlier fails on a null layout. Setters find views by id inside
 * that layout and fill them, and build applies the window settings and returns the dialog.
 */
package com.gartario.libs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartario.libs.R;

public class MyAlertDialog extends Dialog
{
	public MyAlertDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public static class Builder
	{

		private Context context;
		View layout = null;
		MyAlertDialog dialog;

		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * Inflating with a null parent drops the root's layout params, so the explicit FILL_PARENT
		 * width and WRAP_CONTENT height are used instead.
		 */
		public Builder createView(int layoutId)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new MyAlertDialog(context, R.style.Dialog);
			layout = inflater.inflate(layoutId, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return this;
		}

		public Builder setTitle(int titleId, String title)
		{
			TextView tv = (TextView) layout.findViewById(titleId);
			// A missing title id is treated as a caller error here, unlike the button setters,
			// which silently skip a missing view.
			if (tv == null)
			{
				throw new NullPointerException("title id is null");
			}

			if (!TextUtils.isEmpty(title))
			{
				tv.setText(title);
			}
			else
			{
				// A null or empty title falls back to this fixed default text.
				tv.setText("提示");
			}
			return this;
		}

		public Builder setMessage(int messageId, String message)
		{
			TextView tv = (TextView) layout.findViewById(messageId);
			if (tv == null)
			{
				throw new NullPointerException("message id is null");
			}

			// A null or empty message leaves whatever text the layout already holds.
			if (!TextUtils.isEmpty(message))
			{
				tv.setText(message);
			}
			return this;
		}

		public Builder setPositiveButton(int positiveButtonId, String positiveButtonText, final DialogInterface.OnClickListener listener)
		{
			// Id 0 skips the button entirely; null text hides it, and a null listener shows it
			// with no click handling.
			if (positiveButtonId != 0)
			{
				TextView pButton = (TextView) layout.findViewById(positiveButtonId);
				if (pButton != null)
				{
					if (positiveButtonText != null)
					{
						pButton.setVisibility(View.VISIBLE);
						pButton.setText(positiveButtonText);
						if (listener != null)
						{
							pButton.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									// The listener receives the built dialog rather than the
									// clicked view, so it can dismiss the dialog.
									listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
						}
					}
					else
					{
						pButton.setVisibility(View.GONE);
					}
				}
			}
			return this;
		}

		public Builder setNegativeButton(int negativeButtonId, String negativeButtonText, final DialogInterface.OnClickListener listener)
		{
			if (negativeButtonId != 0)
			{
				TextView nButton = (TextView) layout.findViewById(negativeButtonId);
				if (nButton != null)
				{
					if (negativeButtonText != null)
					{
						nButton.setVisibility(View.VISIBLE);
						nButton.setText(negativeButtonText);
						if (listener != null)
						{
							nButton.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
						}
					}
					else
					{
						nButton.setVisibility(View.GONE);
					}
				}
			}
			return this;
		}

		public MyAlertDialog build()
		{
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setContentView(layout);
			// The back key cannot close it, so it stays open until code calls dismiss, for example
			// from a button listener.
			dialog.setCancelable(false);
			return dialog;
		}

	}

}
