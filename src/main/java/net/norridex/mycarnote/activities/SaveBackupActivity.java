/*
 * Copies the app's "mycar1" database file to external storage, into a directory named by
 * R.string.path, under a name built from today's date by fillName; the checkbox adds a leading "!"
 * to that name. onResume inflates the layout, wires the listeners and pre-fills the name field,
 * and the help icon toggles a help text. Saving first looks in the directory for any file whose
 * name contains today's base name. If one is found, a dialog asks whether to overwrite, and only
 * its Yes button deletes the first match and copies; otherwise the copy happens at once. Missing
 * storage access and errors are reported in toasts.
 */
package net.norridex.mycarnote.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import net.norridex.mycarnote.R;

public class SaveBackupActivity extends Activity implements View.OnClickListener
{
	EditText mFileName;
	CheckBox mIsImportant;
	ImageView mBtnSave, mBtnHelp;
	TextView mHelp;
	/**
	 * Set true when overwrite is confirmed, false on cancel and on each resume.
	 */
	boolean canDelete;
	@Override
	protected void onResume()
	{
		super.onResume();
		setContentView(R.layout.save_backup_lay);
		mBtnHelp = (ImageView)findViewById(R.id.save_backup_help);
		mBtnHelp.setOnClickListener(this);
		mBtnSave = (ImageView)findViewById(R.id.save_backup_savebtn);
		mBtnSave.setOnClickListener(this);
		mHelp = (TextView)findViewById(R.id.save_backup_help_text);
		mHelp.setVisibility(View.GONE);
		mFileName = (EditText) findViewById(R.id.save_backup_name);
// галочка важности
		mIsImportant = (CheckBox)findViewById(R.id.save_backup_important);
		mIsImportant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{					
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean value)
			{
				// Rebuilds the name so the "!" prefix follows the checkbox state.
				mFileName.setText(fillName());				
			}
		});
		// mIsImportant is bound above, which fillName needs because it reads the checkbox.
		mFileName.setText(fillName());
	  	canDelete = false;
	}
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.save_backup_help:
			{
				if (mHelp.getVisibility() == View.VISIBLE)
					mHelp.setVisibility(View.GONE);
				else
					mHelp.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.save_backup_savebtn:
			{
				// The name is rebuilt here rather than read from mFileName, so text typed into the
				// field does not change the saved file name.
				String fileName = fillName();
				boolean isImportant = mIsImportant.isChecked();
				String nameWithoutMark;
				// Strips the "!" so the filter below matches both kinds of backup for the day,
				// e.g. "!mycar_backup_YYYY_MM_DD.mm" becomes "mycar_backup_YYYY_MM_DD.mm".
				if (isImportant)
					nameWithoutMark = fileName.substring(1);
				else
					nameWithoutMark = fileName;
				try
		        {
		            File sd = Environment.getExternalStorageDirectory();
		            if (sd.canWrite())
		            {
		                File saveDir = new File(sd, this.getResources().getString(R.string.path));
		                if (!saveDir.exists())
		                	saveDir.mkdirs();
		                File currentDB = getDatabasePath("mycar1");
		                // The path string and file name are joined with no separator, so
		                // R.string.path must end with one for the file to land inside saveDir.
		                File backupDB = new File(sd, this.getResources().getString(R.string.path) + fileName); 
		            	FilenameFilter fnf = new FilenameFilter() 
		            	{
		            		public boolean accept( File dir, String filename ) 
		            		{
		            			// A substring test, so the unmarked base name also matches a
		            			// marked file of the same day.
		            			return filename.contains(nameWithoutMark);
		            		}
		            	};
		            	final File[] sameDayBackups = saveDir.listFiles(fnf);
		            	boolean isExistOnSD = false;
		            	// show() returns at once and the copy then runs in the Yes callback;
		            	// isExistOnSD stops the immediate copy below from also running.
		            	if (sameDayBackups.length > 0)
		            	{
		            		isExistOnSD = true;
		            		AlertDialog.Builder b = new AlertDialog.Builder (this);
		            		b.setTitle("Файл бэкапа за этот день уже есть, перезаписать?");
		            		b.setPositiveButton ("Да", new DialogInterface.OnClickListener ()
		        		    {							
								public void onClick (DialogInterface dialog, int whichButton)
								{
									canDelete = true;
									try
									{
										// Only the first match is removed; the copy then writes to
										// backupDB, which FileOutputStream truncates if it already
										// exists.
										sameDayBackups[0].delete();
										if (currentDB.exists())
		    		                	{   
		    		                    	FileChannel src = new FileInputStream(currentDB).getChannel();
		    		                    	FileChannel dst = new FileOutputStream(backupDB).getChannel();
		    		                    	try {
		    		                    		// Copies the whole source, from position 0 for
		    		                    		// src.size() bytes; finally closes both channels
		    		                    		// even if the transfer fails.
		    		                    		dst.transferFrom(src, 0, src.size());
		    		                    	} finally {
		    		                    		src.close();
		    		                    		dst.close();
		    		                    	}
		    		                    	Toast.makeText(getApplicationContext(), "Данные сохранены", Toast.LENGTH_LONG).show();
		    		                }
									} catch (Exception ex){
										Toast.makeText(getApplicationContext(), "Ошибка при сохранении на карту памяти", Toast.LENGTH_LONG).show();
									}
								}								
		        		    });
		            		b.setNegativeButton ("Отмена", new DialogInterface.OnClickListener ()
		        		    {							
								public void onClick (DialogInterface dialog, int whichButton)
								{
									canDelete = false;
								}								
		        		    });
		            		
		            		b.show();
		            	}
		            	if (!isExistOnSD)
		                	if (currentDB.exists())
		                	{
		                		FileChannel src = new FileInputStream(currentDB).getChannel();
		                    	FileChannel dst = new FileOutputStream(backupDB).getChannel();
		                    	try {
		                    		dst.transferFrom(src, 0, src.size());
		                    	} finally {
		                    		src.close();
		                    		dst.close();
		                    	}
		                    	Toast.makeText(getApplicationContext(), "Данные сохранены", Toast.LENGTH_LONG).show();
		                	}
		            } 
		            else
		            	Toast.makeText(getApplicationContext(), "Нет доступа к карте памяти", Toast.LENGTH_LONG).show();
		        } 
		        catch (Exception e)
		        	{
		        	Toast.makeText(getApplicationContext(), "Ошибка при сохранении на карту памяти", Toast.LENGTH_LONG).show();
		        }
				break;
			}
		}
	}
	private String fillName ()
	{
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		StringBuilder result = new StringBuilder();
		if (mIsImportant.isChecked())
    		result.append("!");
    	result.append("mycar_backup_");
    	result.append(c.get(Calendar.YEAR));
    	result.append("_");
    	// Pads month and day to two digits, e.g. month 3 becomes "03", keeping every name the same
    	// length and format for the substring match.
    	if (month < 10)
    		result.append("0");
    	result.append(month);
    	result.append("_");
    	if (day < 10)
    		result.append("0");
    	result.append(day);
    	result.append(".mm");
		return result.toString();
	}
//Flurry
	@Override
	   public void onStart()
	   {
		  super.onStart();
		  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	   }
	   @Override
	   public void onStop()
	   {
	      super.onStop();
	      FlurryAgent.onEndSession(this);
	   }	
	   
}
