/*
 * Keeps one progress dialog built on the given context, showing a spinner and a message in colors
 * that follow the night setting. showDialog builds it on first use through buildDialog and
 * buildContentView. After that it reuses the dialog, changing only the message, the cancel setting
 * and the dismiss listener, plus the colors when the night setting has changed. A separate
 * listener with a tag receives cancel and back-key events, and those calls and release take the
 * same lock. dismissDialog drops the dialog so the next show builds a new one, while hide keeps it
 * for reuse.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.vellelor.iReaderFree.R;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 进度弹窗
 */
public class ProgressDialogHelper
{
	/**
	 * Set by buildContentView and written by showDialog and updateMessage; it belongs to the most
	 * recently built dialog.
	 */
	private TextView messageView;

	ZYDialog dialog;
	APP.ProgressDialogListener dialogListener;
	Object listenerTag;
	ReentrantLock lock = null;
	/**
	 * The night setting for which the current dialog's colors were last applied.
	 */
	private boolean nightMode = false;

	private Context context;

	public ProgressDialogHelper(Context _context)
	{
		this.context = _context;
		lock = new ReentrantLock();
	}

	/**
	 * 更新信息
	 */
	private void updateMessage(String message)
	{
		// Changes the text in place while the dialog is shown. Otherwise it shows the dialog as
		// cancelable, with no dismiss listener.
		if (dialog != null && dialog.isShowing())
		{
			messageView.setText(message);
		} else
		{
			this.showDialog(message, true, null);
		}
	}

	/**
	 * 根据主题设置View背景色
	 */
	private ViewGroup buildContentView(String message)
	{
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.progress_dialog, null);

		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
		{
			contentView.setBackgroundResource(R.drawable.progress_dialog_bg_night);
		} else
		{
			contentView.setBackgroundResource(R.drawable.progress_dialog_bg);
		}

		MaterialProgressBar materialProgressBar = (MaterialProgressBar) contentView.findViewById(R.id.progress_bar);
		// Progress and text colors pass through Util.getNightColor; showDialog repeats this when
		// the night setting changes.
		materialProgressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_accent)));

		messageView = (TextView) contentView.findViewById(R.id.progress_message);
		messageView.setTextColor(Util.getNightColor(APP.getResources().getColor(R.color.title_text)));
		messageView.setText(message);

		return contentView;
	}

	public ZYDialog buildDialog(final String message, DialogInterface.OnDismissListener cancelListener)
	{
		return buildDialog(message, true, cancelListener);
	}

	public ZYDialog buildDialog(final String message, boolean cancelable, DialogInterface.OnDismissListener onDismissLisnter)
	{
		// Builds only when no dialog exists. Otherwise the existing dialog is returned, and the
		// message, cancelable flag and dismiss listener passed here are ignored.
		if (dialog == null)
		{
			dialog = ZYDialog.newDialog(context)
					.setTheme(R.style.ProgressDialogTheme)
					.setGravity(Gravity.CENTER).setUseAnimation(false)
					.setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
					.setBackgroundResource(R.color.dialog_bg)
					.setRadius(APP.getResources().getDimensionPixelSize(R.dimen.dialog_radius))
					.setCanceledOnTouchOutside(false)
					.setCancelable(cancelable)
					.setRootView(buildContentView(message))
					.setOnDismissListener(onDismissLisnter)
					.create();
			try
			{
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// The cancel event is passed to the listener along with its tag, under the
						// lock shared with release.
						if (dialogListener != null)
							try
							{
								lock.lock();
								dialogListener.onCancel(listenerTag);
								lock.unlock();
							} catch (Exception e)
							{
							}

					}
				});

				dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// Reacts only when the key is released, so one back press makes one call.
						// Returning false leaves the dialog's own back handling in place.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
						{
							if (dialogListener != null)
								try
								{
									lock.lock();
									dialogListener.OnKeyDown(dialog, keyCode, event);
									lock.unlock();
								} catch (Exception e)
								{
								}
						}
						return false;
					}
				});
			} catch (Exception e)
			{
			}
		}
		return dialog;
	}

	public void cancel()
	{
		if (dialog != null)
		{
			dialog.cancel();
		}
	}

	public void dismissDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		// Clearing the reference makes the next showDialog build a fresh dialog with the current
		// message and listener.
		dialog = null;
	}

	public APP.ProgressDialogListener getDialogListener()
	{
		return dialogListener;
	}

	/**
	 * Keeps the reference, so a later showDialog reuses the same dialog.
	 */
	public void hide()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	public boolean isDialogProgressShown()
	{
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Takes the same lock as the cancel and back-key callbacks, so clearing the listener and tag
	 * does not happen in the middle of one of those calls.
	 */
	public void release()
	{
		if (dialog != null)
		{
			try
			{
				lock.lock();
				dialog.dismiss();
				dialogListener = null;
				listenerTag = null;
				lock.unlock();
			} catch (Exception e)
			{
			}
		}
	}

	public void setDialogListener(APP.ProgressDialogListener dialogListener, Object tag)
	{
		this.dialogListener = dialogListener;
		this.listenerTag = tag;
	}

	public void show(String message)
	{
		try
		{
			// A null or empty message falls back to the loading string; any exception thrown while
			// showing is dropped.
			if (message != null && !message.equals(""))
			{
				updateMessage(message);
			} else
			{
				updateMessage(APP.getString(R.string.progress_dialog_loading));
			}
		} catch (Exception e)
		{

		}
	}

	public void showDialog(final String message, DialogInterface.OnDismissListener dismissListener)
	{
		showDialog(message, true, dismissListener);
	}

	public void showDialog(final String message, boolean cancelable, final DialogInterface.OnDismissListener listener)
	{

		if (dialog != null)
		{
			// On reuse, the dismiss listener is replaced each time by a wrapper that allows a null
			// listener.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					if (listener != null) listener.onDismiss(dialog);
				}
			});

			dialog.setCancelable(cancelable);

			messageView.setText(message);

			// Colors are redone only when the night setting differs from the recorded one. For
			// example, a dialog built in day mode leaves nightMode false; if night is then turned
			// on, the next show sees true, applies the night background and colors, and records
			// true.
			if (nightMode != ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
			{
				nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
				View contentView = dialog.getRootView();
				if (contentView != null)
				{
					if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
					{
						contentView.setBackgroundResource(R.drawable.progress_dialog_bg_night);
					} else
					{
						contentView.setBackgroundResource(R.drawable.progress_dialog_bg);
					}

					MaterialProgressBar materialProgressBar = (MaterialProgressBar) contentView.findViewById(R.id.progress_bar);
					materialProgressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_accent)));
					messageView.setTextColor(Util.getNightColor(APP.getResources().getColor(R.color.title_text)));
				}
			}
		} else
		{
			// Records the setting that buildContentView is about to use.
			nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
			dialog = buildDialog(message, cancelable, listener);
		}

		dialog.show();
	}
}
