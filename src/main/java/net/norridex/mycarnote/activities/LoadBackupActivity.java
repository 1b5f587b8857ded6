/*
 * Lets the user pick a backup file from a folder on external storage and copy it over the app's
 * database file. Each time the screen resumes, onResume rebuilds the screen and lists the files in
 * that folder whose names contain "backup". Those names feed the spinner, whose callbacks store
 * the chosen name in selectedName. The open button asks for confirmation and then copies that file
 * over the database. Flurry session calls in onStart and onStop bracket the time the screen is visible.
 */
package net.norridex.mycarnote.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.channels.FileChannel;

import net.norridex.mycarnote.R;

public class LoadBackupActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	ImageView mBtnHelp, mBtnOpen;
	TextView mHelp;
	Spinner mFileName;
	/**
	 * Refilled on every resume and never null after onResume, because a failed or unreadable
	 * listing becomes an empty array.
	 */
	String[] fileNames;
	/**
	 * Name of the selected backup, relative to the backup folder; it stays empty until the spinner
	 * reports a selection.
	 */
	String selectedName = "";

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is set here rather than once at creation, so the views and the file list are
		// rebuilt and rescanned each time the screen comes back.
		setContentView(R.layout.open_backup_lay);
		mBtnHelp = (ImageView) findViewById(R.id.open_backup_help);
		mBtnHelp.setOnClickListener(this);
		mBtnOpen = (ImageView) findViewById(R.id.open_backup_openbtn);
		mBtnOpen.setOnClickListener(this);
		mHelp = (TextView) findViewById(R.id.open_backup_help_text);
		mHelp.setVisibility(View.GONE);
		mFileName = (Spinner) findViewById(R.id.open_backup_name);
		File sd, saveDir;
		fileNames = null;
		try {
			sd = Environment.getExternalStorageDirectory();
			// If storage can't be read, the list stays null and is turned into an empty array
			// below.
			if (sd.canRead()) {
				saveDir = new File(sd, getResources().getString(R.string.path));
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				FilenameFilter fnf = new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						// Any name containing the substring matches, for example "car_backup_2" as
						// well as "backup", and the match is case-sensitive.
						return (filename.contains("backup"));
					}
				};
				fileNames = saveDir.list(fnf);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Ошибка при загрузке из карты памяти", Toast.LENGTH_LONG)
					.show();
		}
		if (fileNames == null) {
			fileNames = new String[0];
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_spinner_item,
				fileNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mFileName.setAdapter(adapter);
		mFileName.setOnItemSelectedListener(this);
		// With no backups, the spinner and open button are disabled and the help text is shown, so
		// the user sees why nothing can be opened.
		if (fileNames.length == 0) {
			mFileName.setEnabled(false);
			mBtnOpen.setEnabled(false);
			mHelp.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_backup_help:
			// The help button toggles the text: a visible one is hidden, anything else is made
			// visible.
			if (mHelp.getVisibility() == View.VISIBLE) {
				mHelp.setVisibility(View.GONE);
				break;
			}
			mHelp.setVisibility(View.VISIBLE);
			break;
		case R.id.open_backup_openbtn:
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Внимание!");
			adb.setMessage("Текущие данные будут перезаписаны!");
			adb.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							try {
								File sd = Environment
										.getExternalStorageDirectory();
								// When storage is not writable or the database file is missing,
								// nothing is copied and no message is shown.
								if (sd.canWrite()) {
									File currentDB = getDatabasePath("mycar1");
									File saveDir = new File(
											sd,
											getResources().getString(
													R.string.path));
									if (!saveDir.exists()) {
										saveDir.mkdirs();
									}
									// The folder resource and selectedName are joined by plain string
									// concatenation, with no separator added between them.
									File backupDB = new File(sd, getResources()
											.getString(R.string.path) + selectedName);

									// Overwrite the current database with the selected backup
									if (currentDB.exists()) {
										// The backup is opened first, so a missing one leaves the
										// database as it is. Opening the database file for output
										// truncates it, and transferFrom then writes the backup's
										// bytes starting at position 0, so the database ends up as
										// a byte-for-byte copy of the selected file.
										FileChannel src = new FileInputStream(
												backupDB).getChannel();
										FileChannel dst = new FileOutputStream(
												currentDB).getChannel();
										try {
											dst.transferFrom(src, 0, src.size());
										} finally {
											dst.close();
											src.close();
										}
										Toast.makeText(getApplicationContext(),
												"Данные загружены",
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										"Ошибка при загрузке из карты памяти",
										Toast.LENGTH_LONG).show();
							}
						}
					});
			adb.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});
			adb.show();
			break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the index in the adapter, which was built from fileNames, so it lines up with
		// the array.
		selectedName = fileNames[position];
	}

	public void onNothingSelected(AdapterView<?> parent) {
		// Falls back to the first file when the spinner clears its selection, and leaves
		// selectedName unchanged if there are no files.
		if (fileNames.length > 0)
			selectedName = fileNames[0];
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
