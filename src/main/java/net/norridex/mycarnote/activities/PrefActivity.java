/*
 * Builds the settings screen from the preferences XML and, on every resume, wires its entries: a
 * CSV export entry that opens the database, writes export.csv and reports the result in a toast; a
 * management entry that launches ManageTestTabActivity; and a fuel list whose labels and ids are
 * loaded from the database. The CSV export is enabled only when the stored "buy_vip" flag is true.
 * An analytics session is started in onStart and ended in onStop.
 */
package net.norridex.mycarnote.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.records.ManageTestTabActivity;
import net.norridex.mycarnote.database.DBAdapter;

public class PrefActivity extends PreferenceActivity
{
	ListPreference font;
	Preference mng_all, save_csv;
	CheckBoxPreference auto_notif;
	ListPreference pr_fuel;
	@Override
    protected void onCreate( Bundle icicle )
    {
	    super.onCreate(icicle);
	    addPreferencesFromResource(R.xml.preferences);
    }
	@Override
	protected void onResume()
	{
		super.onResume();
		//Размер шрифта
		font = (ListPreference) findPreference("font_size");
//Сохранить csv
		save_csv = (Preference) findPreference("save_csv");
		// Each click opens its own adapter, exports and closes it; returning false means the click
		// is not reported as consumed.
		save_csv.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference p)
			{
				DBAdapter mDBA = new DBAdapter(getApplicationContext());
				mDBA.open(); 
				if (mDBA.saveCSV("export.csv")) //all save ok
					Toast.makeText(getApplicationContext(), "Файл сохранен!", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getApplicationContext(), "Ошибка при сохранении файла или нет записей!", Toast.LENGTH_LONG).show();
				mDBA.close();
				return false;
			}
		});
//Посмотреть включить ли галочку
		auto_notif = (CheckBoxPreference) findPreference("auto_notification");
		// Kept disabled while the screen is being set up and re-enabled at the end of onResume.
		auto_notif.setEnabled(false);
		auto_notif.setSummaryOff("Включить проверку замены деталей");
		auto_notif.setSummaryOn("Отключить проверку замены деталей");
// Управление
		mng_all = findPreference("management_all");
		Intent i = new Intent(getApplicationContext(), ManageTestTabActivity.class);
		mng_all.setIntent(i);
// Тип бензина
		pr_fuel = (ListPreference) findPreference("pref_fuel");
		DBAdapter mDBA = new DBAdapter(getApplicationContext());
		mDBA.open();
		// Labels and ids come from two separate queries and are paired by position, so both arrays
		// must have the same order and length.
		CharSequence[] fNames = mDBA.getFuelNames();
		CharSequence[] fIDs = mDBA.getFuelIDs();
		pr_fuel.setEntries(fNames);
		pr_fuel.setEntryValues(fIDs);
		
		String value = pr_fuel.getValue(); 
		// The stored value is a string id; -1 marks that no fuel has been chosen yet, otherwise
		// the summary shows the name looked up for that id.
		if (Long.valueOf(value) == -1)
			pr_fuel.setSummary("Выберите тип топлива");
		else
			pr_fuel.setSummary("Текущее значение: " + mDBA.getManagementNameByID(Long.valueOf(value))); 
		mDBA.close();
		// The listener reopens and closes the same adapter on each change; newValue is the id
		// string from fIDs, and returning true lets the new value be stored.
		pr_fuel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{				
			public boolean onPreferenceChange(Preference p, Object newValue)
			{
				mDBA.open(); 
				p.setSummary("Текущее значение: " + mDBA.getManagementNameByID(Long.valueOf(newValue.toString()))); 
				mDBA.close(); 
				return true;
			}
		});
//Если куплен VIP, то можно сохранить
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to false when the key is absent, so export stays disabled until the flag is
		// saved.
		boolean g = pref.getBoolean("buy_vip", false);
		if (g)
			save_csv.setEnabled(true);
		else
			save_csv.setEnabled(false);
		font.setEnabled(true);
		auto_notif.setEnabled(true);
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
