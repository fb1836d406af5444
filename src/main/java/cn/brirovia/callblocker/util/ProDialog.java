/*
 * Shows a reminder dialog with a checkbox that controls whether the dialog appears again.
 * showDialog builds a new builder on each call and loads the checkbox from PreferenceUtil. Both
 * buttons save the checkbox state back, and the positive button also opens the store page of a
 * package named after this app with ".pro" appended.
 */
package cn.brirovia.callblocker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.brirovia.callblocker.R;

public class ProDialog extends AlertDialog.Builder {

	private Context context;
	private PreferenceUtil preferenceutil;

	public ProDialog(final Context _context) {
		super(_context);

		this.context = _context;
		preferenceutil = new PreferenceUtil(context);
	}

	public void showDialog(final boolean check) {
		// When check is true the stored opt-out is honoured and nothing is shown; when check is
		// false the dialog appears regardless of the flag.
		if (check && preferenceutil.getnotip())
			return;
		ProDialog dialog = new ProDialog(context);
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.proremind, null);
		final CheckBox cb = (CheckBox) ll.findViewById(R.id.notip);
		// The checkbox starts from the stored flag, so unticking it and pressing either button
		// turns the reminder back on.
		cb.setChecked(preferenceutil.getnotip());
		dialog.setView(ll);
		dialog.setPositiveButton(R.string.prook,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cb.isChecked()) {
							preferenceutil.setnotip(true);
						} else {
							preferenceutil.setnotip(false);
						}
						// The checkbox choice is saved before the store URI is opened, so it is
						// kept even if opening the URI fails.
						Uri u=Uri.parse("market://details?id="+context.getApplicationContext().getApplicationInfo().packageName+".pro");
						context.startActivity(new Intent (Intent.ACTION_VIEW,u));
						
					}
				});
		dialog.setNegativeButton(R.string.procancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (cb.isChecked()) {
							preferenceutil.setnotip(true);
						} else {
							preferenceutil.setnotip(false);
						}
					}
				});
		dialog.create().show();
	}
}
