/*
 * Main menu screen: a grid of image buttons, each opening another screen, with most of them locked
 * until at least one vehicle exists. onCreate wires the buttons, adds a full-screen ad layout only
 * on a fresh start, runs plan checks against the database, and copies the database file to
 * external storage while a preference flag stays set. onResume refreshes carCount, which onClick
 * reads to choose between its two button tables. The database adapter is opened and closed around
 * each use rather than held open. Two deprecated dialog flows write preference flags, and the poll
 * flow reports the chosen answer over HTTP from a background task.
 */
package net.norridex.mycarnote.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import net.norridex.banners.CouponActivity;
import net.norridex.banners.DeviceUuidFactory;
import net.norridex.banners.EmailActivity;
import net.norridex.banners.FullScreenAdLayout;
import net.norridex.mycarnote.R;
import net.norridex.mycarnote.activities.cars.ViewVehiclesActivity;
import net.norridex.mycarnote.activities.records.AddRecordTypeActivity;
import net.norridex.mycarnote.activities.records.AllRecordsActivity;
import net.norridex.mycarnote.activities.records.PlanActivity;
import net.norridex.mycarnote.activities.records.StatsActivity;
import net.norridex.mycarnote.database.DBAdapter;
import net.robotmedia.billing.BillingController;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own click listener for every menu tile, so onClick tells the tiles apart by view id.
 */
public class MyCar_v2Activity extends BaseBillingActivity implements OnClickListener {
    /**
     * Tile views, looked up once in onCreate; shop is the only one whose image changes later, from
     * the handler.
     */
    ImageView add_rec;
    ImageView add_car;
    ImageView view_rec;
    ImageView stat;
    ImageView pref;
    ImageView plan;
    ImageView coupons;
    ImageView shop;
    ImageView parking;
    ImageView help;
    ImageView about;
    ImageView backup;
    /**
     * Created in onCreate and opened and closed around each query, both there and in onResume.
     */
    DBAdapter mDBA;
    /**
     * Both flags are read from preferences once in onCreate and only decide which startup checks
     * run.
     */
    protected boolean isAutoNotification;
    protected boolean isShowNotification;

    /**
     * Number of stored vehicles, refreshed in every onResume; until the first refresh it stays 0,
     * so onClick uses the restricted table.
     */
    int carCount = 0;
    SharedPreferences mSharedPreferences;
    /**
     * Reassigned to a fresh editor before each preference write and committed right away.
     */
    SharedPreferences.Editor mEditor;
    /**
     * Any non-null return makes getLastNonConfigurationInstance non-null in the recreated
     * activity, which onCreate uses to skip adding a second ad layout after a configuration change
     * such as rotation.
     */
    public Object onRetainNonConfigurationInstance() {
        return new Object();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        final RelativeLayout root = (RelativeLayout) findViewById(R.id.banner_root);
        // Null only on a fresh start, so the ad is added once per real launch and not again on
        // each rotation.
        if (getLastNonConfigurationInstance() == null) {
            final FullScreenAdLayout ad;
            root.addView(ad = new FullScreenAdLayout(this));
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ad.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.FILL_PARENT;
            lp.height = RelativeLayout.LayoutParams.FILL_PARENT;
            // Fills the banner root, inset by 8 pixels on every side.
            lp.setMargins(8, 8, 8, 8);
            ad.setLayoutParams(lp);
            // Object.toString gives "class@hash", so cutting at "@" tags the ad with the fully
            // qualified class name, for example
            // "net.norridex.mycarnote.activities.MyCar_v2Activity".
            ad.setTag(this.toString().substring(0, this.toString().indexOf("@")));
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Assigns mHandler a handler whose message 0 sets the shop tile image from the "buy_vip"
        // preference; any other message goes to the default handling.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Missing preference defaults to true, so the main32_2 image shows unless
                        // "buy_vip" has been stored as false.
                        if (mSharedPreferences.getBoolean("buy_vip", true)) {
                            shop.setImageResource(R.drawable.main32_2);
                        } else {
                            shop.setImageResource(R.drawable.main32);
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        // Every tile gets this activity as its listener; tiles that are locked while no car exists
        // still need it so onClick can show the hint toast.
        add_rec = (ImageView) findViewById(R.id.main11);
        add_rec.setOnClickListener(this);
        add_car = (ImageView) findViewById(R.id.main12);
        add_car.setOnClickListener(this);
        view_rec = (ImageView) findViewById(R.id.main13);
        view_rec.setOnClickListener(this);
        stat = (ImageView) findViewById(R.id.main21);
        stat.setOnClickListener(this);
        pref = (ImageView) findViewById(R.id.main22);
        pref.setOnClickListener(this);
        plan = (ImageView) findViewById(R.id.main23);
        plan.setOnClickListener(this);
        coupons = (ImageView) findViewById(R.id.main31);
        coupons.setOnClickListener(this);
        shop = (ImageView) findViewById(R.id.main32);
        shop.setOnClickListener(this);
        parking = (ImageView) findViewById(R.id.main33);
        parking.setOnClickListener(this);
        help = (ImageView) findViewById(R.id.main41);
        help.setOnClickListener(this);
        about = (ImageView) findViewById(R.id.main42);
        about.setOnClickListener(this);
        backup = (ImageView) findViewById(R.id.main43);
        backup.setOnClickListener(this);

        //Ищем авто-уведомления и отображаем
        mDBA = new DBAdapter(getApplicationContext());
        mDBA.open();
        // auto_notification defaults to off and show_plan_count to on, so a fresh install shows
        // only the planned-action count.
        isAutoNotification = mSharedPreferences.getBoolean("auto_notification", false);
        isShowNotification = mSharedPreferences.getBoolean("show_plan_count", true);
        if (isAutoNotification) {
            Toast.makeText(getApplicationContext(), "Выполняется проверка…", Toast.LENGTH_LONG).show();
            // Runs on the main thread before the count below is taken, so any plan state it
            // changes is already reflected in that count.
            mDBA.checkDetails();
        }
        if (isShowNotification) {
            int planCount = mDBA.getCountOfPlan();
            // Only a positive count produces a toast; zero stays silent.
            if (planCount > 0)
                Toast.makeText(getApplicationContext(), "Запланированных действий: " + mDBA.getCountOfPlan(), Toast.LENGTH_LONG).show();
        }
        // Closed before the backup copy below, so the copy reads the database file while the
        // adapter does not hold it open.
        mDBA.close();

        // The copy repeats on every creation while "start_alert_new_new" is true (the default);
        // the poll answer handler clears this flag for options 0 to 3, which stops the copy.
        if (mSharedPreferences.getBoolean("start_alert_new_new", true)) {
            String fileName = fillName();
            try {
                // Source is the app's "mycar1" database, where getDatabasePath puts it; the target name
                // is appended directly to the R.string.path folder string, so any separator must
                // come from that resource.
                File sd = Environment.getExternalStorageDirectory();
                // When external storage is not writable the copy is skipped silently, with no
                // message.
                if (sd.canWrite()) {
                    //Если папки нет - создаём
                    File path = new File(sd, getResources().getString(R.string.path));
                    // mkdirs creates the missing parent folders as well, so a nested path in the
                    // resource works.
                    if (!path.exists()) path.mkdirs();

                    File currentDB = getDatabasePath("mycar1");
                    File backupDB = new File(sd, getResources().getString(R.string.path) + fileName);
                    // On a first run, before any database exists, nothing is copied; an existing
                    // backup file is overwritten whole each time.
                    if (currentDB.exists()) {
                        FileChannel src = new FileInputStream(currentDB).getChannel();
                        FileChannel dst = new FileOutputStream(backupDB).getChannel();
                        // Copies the full source length from position 0 in one channel transfer.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns "!mycar_backup_autocosts.mm": "!" + "mycar_backup_autocosts" + ".mm".
     */
    private String fillName() {
        final StringBuilder result = new StringBuilder();
        result.append('!');
        result.append("mycar_backup_autocosts");
        result.append(".mm");
        return result.toString();
    }

    /**
     * Shows a non-cancelable dialog with coloured HTML text; either button closes it and, if the
     * checkbox is ticked, stores "start_alert_new" as false.
     */
    @Deprecated
    private void showOldStartAlert() {
        final Dialog mEditDialog = new Dialog(this);
        final LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View root = mInflater.inflate(R.layout.start_alert_old, null);
        TextView text = (TextView) root.findViewById(R.id.start_alert_old_text);
        // Builds one HTML string in which parts 2, 3 and 4 each get their own colour, and
        // Html.fromHtml turns it into styled text.
        text.setText(Html.fromHtml(getString(R.string.start_alert_new1) + " <font color=\"#00ffff\">" + getString(R.string.start_alert_new2)
                + "</font>" + " <font color=\"#ff00ff\">" + getString(R.string.start_alert_new3) + "</font>" + " <font color=\"#ffff00\">"
                + getString(R.string.start_alert_new4) + "</font> " + getString(R.string.start_alert_new5)));
        Button btn_Ok = (Button) root.findViewById(R.id.start_alert_old_btn_OK);
        Button btn_Cancel = (Button) root.findViewById(R.id.start_alert_old_btn_cancel);
        CheckBox chb_again = (CheckBox) root.findViewById(R.id.start_alert_old_checkbox);
        btn_Ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // открываем Google Play
                if (chb_again.isChecked()) {
                    // The checkbox is read at click time, so ticking it any time before the press
                    // counts.
                    mEditor = mSharedPreferences.edit();
                    mEditor.putBoolean("start_alert_new", false);
                    mEditor.commit();
                }
                // Dismissed before the store intent is fired, so a failed launch leaves only the
                // error toast on screen.
                mEditDialog.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.norridex.autocosts"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MyCar_v2Activity.this, "Ошибка при открытии Google Play.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_Cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chb_again.isChecked()) {
                    mEditor = mSharedPreferences.edit();
                    mEditor.putBoolean("start_alert_new", false);
                    mEditor.commit();
                }
                mEditDialog.dismiss();
            }
        });
        mEditDialog.setTitle("Информационное сообщение");
        // Back cannot close it, so the flag can change only through the two buttons.
        mEditDialog.setCancelable(false);
        mEditDialog.setContentView(root);
        mEditDialog.show();
    }

    /**
     * Метод для показа диалоговых окон (+дополнительный код)
     * Показывает опрос из трёх окон и отправляет выбранный ответ.
     */
    @Deprecated
    private void showPollAlert(){
        AlertDialog.Builder adb_1 = new AlertDialog.Builder(this);
        adb_1.setTitle("Опрос");
        adb_1.setMessage(R.string.start_alert_new_message);

        AlertDialog.Builder adb_2 = new AlertDialog.Builder(this);
        adb_2.setTitle("Опрос");

        final AlertDialog.Builder adb_3 = new AlertDialog.Builder(this);
        adb_3.setTitle("Ответ");

        // Handles window 3: the positive button opens EmailActivity with a fixed subject, the
        // neutral button opens the store page, and the negative button only closes the dialog.
        // Which buttons exist depends on the answer chosen in window 2.
        DialogInterface.OnClickListener adb_3_clicker = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case Dialog.BUTTON_POSITIVE:
                        //Отправить сообщение в поддержку
                        Intent intent = new Intent(MyCar_v2Activity.this, EmailActivity.class);
                        intent.putExtra("_subject", "Моя Машина (Опрос)");
                        startActivity(intent);
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        //Ничего не делаем
                        break;
                    case Dialog.BUTTON_NEUTRAL:
                        //перейти на страницу в маркете
                        try {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.norridex.autocosts"));
                            startActivity(intent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MyCar_v2Activity.this, "Ошибка при открытии Google Play.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };

        // Only the positive button moves on to window 2; the neutral button, the only other one
        // set on window 1, lets the dialog close with no flag written, so nothing is stored.
        DialogInterface.OnClickListener adb_1_clicker = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case Dialog.BUTTON_POSITIVE:
                        adb_2.show();
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        //Ничего не делаем
                        break;
                    case Dialog.BUTTON_NEUTRAL:
                        //Ничего не делаем
                        break;
                }
            }
        };

        // Serves both the single-choice list and the positive button. Tapping a list item passes
        // its index (0 and up), which matches none of the negative button constants, so it only
        // checks the item; the answer is read when the positive button is pressed.
        DialogInterface.OnClickListener adb_2_clicker = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog ad2 = (AlertDialog) dialog;
                 ListView lv = ad2.getListView();
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        // Returns -1 when no item was checked, since the list starts with nothing
                        // selected; that falls to the default toast.
                        int option = lv.getCheckedItemPosition();
                        switch (option) {
                            // Answers 0 and 1 get "already aware" and "go to download" buttons,
                            // answers 2 and 3 get "leave me alone" and "write a letter". Each of
                            // the four stores "start_alert_new_new" as false, which also ends the
                            // startup backup copy.
                            case 0:
                                adb_3.setMessage(getString(R.string.start_alert_new_new0));
                                adb_3.setNegativeButton("Спасибо, я в курсе", adb_3_clicker);
                                adb_3.setNeutralButton("Перейти к загрузке", adb_3_clicker);
                                adb_3.show();
                                mEditor = mSharedPreferences.edit();
                                mEditor.putBoolean("start_alert_new_new", false);
                                mEditor.commit();
                                break;
                            case 1:
                                adb_3.setMessage(getString(R.string.start_alert_new_new1));
                                adb_3.setNegativeButton("Спасибо, я в курсе", adb_3_clicker);
                                adb_3.setNeutralButton("Перейти к загрузке", adb_3_clicker);
                                adb_3.show();
                                mEditor = mSharedPreferences.edit();
                                mEditor.putBoolean("start_alert_new_new", false);
                                mEditor.commit();
                                break;
                            case 2:
                                adb_3.setMessage(getString(R.string.start_alert_new_new2));
                                adb_3.setNegativeButton("Отстаньте от меня", adb_3_clicker);
                                adb_3.setPositiveButton("Написать письмо", adb_3_clicker);
                                adb_3.show();
                                mEditor = mSharedPreferences.edit();
                                mEditor.putBoolean("start_alert_new_new", false);
                                mEditor.commit();
                                break;
                            case 3:
                                adb_3.setMessage(getString(R.string.start_alert_new_new3));
                                adb_3.setNegativeButton("Отстаньте от меня", adb_3_clicker);
                                adb_3.setPositiveButton("Написать письмо", adb_3_clicker);
                                adb_3.show();
                                mEditor = mSharedPreferences.edit();
                                mEditor.putBoolean("start_alert_new_new", false);
                                mEditor.commit();
                                break;
                            // Without an answer the flag stays true, so the startup copy keeps
                            // running.
                            default:
                                Toast.makeText(MyCar_v2Activity.this, "Мы надеемся, что Вы ответите в следующий раз.", Toast.LENGTH_LONG).show();
                                break;
                        }

                        //Отправляем ответ на сервер
                        new SendOptionTask(option).execute();

                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        //Ничего не делаем
                        break;
                    case Dialog.BUTTON_NEUTRAL:
                        //do nothing
                        break;
                }
            }
        };

        /** FIRST ALERT */
        adb_1.setPositiveButton("Перейти к вариантам ответа", adb_1_clicker);
        adb_1.setNeutralButton("Отвечу в следующий раз", adb_1_clicker);

        /** SECOND ALERT */
        adb_2.setSingleChoiceItems(R.array.startDialog, -1, adb_2_clicker);
        adb_2.setPositiveButton("Ответить в опросе", adb_2_clicker);

        //Показываем окно 1
        adb_1.show();
    }

    @Override
    public void onClick(View v) {
        // With carCount 0 only the vehicles, settings, coupons, shop, parking, help, about and
        // backup tiles act. For example, tapping main21 (statistics) falls to the default branch
        // and shows the add-a-car toast.
        if (carCount > 0) {
            switch (v.getId()) {
                case R.id.main11:
                    Intent intent = new Intent();
                    intent.setClass(MyCar_v2Activity.this, AddRecordTypeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.main12:
                    startActivity(new Intent(MyCar_v2Activity.this, ViewVehiclesActivity.class));
                    break;
                case R.id.main13:
                    startActivity(new Intent(MyCar_v2Activity.this, AllRecordsActivity.class));
                    break;
                case R.id.main21:
                    startActivity(new Intent(MyCar_v2Activity.this, StatsActivity.class));
                    break;
                case R.id.main22:
                    startActivity(new Intent(MyCar_v2Activity.this, PrefActivity.class));
                    break;
                case R.id.main23:
                    startActivity(new Intent(MyCar_v2Activity.this, PlanActivity.class));
                    break;
                case R.id.main31:
                    startActivity(new Intent(MyCar_v2Activity.this, CouponActivity.class));
                    break;
                case R.id.main32:
                    // Missing preference defaults to true and reports the full version as owned;
                    // only a stored false starts the "mycar_vip" purchase.
                    if (mSharedPreferences.getBoolean("buy_vip", true))
                        Toast.makeText(MyCar_v2Activity.this, "Полная версия уже приобретена", Toast.LENGTH_SHORT).show();
                    else BillingController.requestPurchase(MyCar_v2Activity.this, "mycar_vip", true,/*payload*/null);
                    break;
                case R.id.main33:
                    // пытаемся запустить установленное приложение
                    try {
                        // Tries the installed app first; if no launch intent can be obtained or
                        // started, the exception leads to the store page fallback.
                        startActivity(getPackageManager().getLaunchIntentForPackage("net.norridex.autocosts"));
                    } catch (Exception e) {
                        try {
                            // если открыть не вышло - попробуем открыть рынок
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.norridex.autocosts"));
                            startActivity(intent1);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Toast.makeText(MyCar_v2Activity.this, "Ошибка при открытии Google Play.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.main41:
                    startActivity(new Intent(MyCar_v2Activity.this, HelpActivity.class));
                    break;
                case R.id.main42:
                    startActivity(new Intent(MyCar_v2Activity.this, AboutActivity.class));
                    break;
                case R.id.main43:
                    startActivity(new Intent(MyCar_v2Activity.this, BackupTabActivity.class));
                    break;
            }
        } else {
            // Restricted table used while no vehicle is stored: main11, main13, main21 and main23
            // are absent and reach the default hint. Parking opens the store page directly instead
            // of trying the installed app first.
            switch (v.getId()) {
                case R.id.main12:
                    startActivity(new Intent(MyCar_v2Activity.this, ViewVehiclesActivity.class));
                    break;
                case R.id.main22:
                    startActivity(new Intent(MyCar_v2Activity.this, PrefActivity.class));
                    break;
                case R.id.main31:
                    startActivity(new Intent(MyCar_v2Activity.this, CouponActivity.class));
                    break;
                case R.id.main32:
                    if (mSharedPreferences.getBoolean("buy_vip", true))
                        Toast.makeText(MyCar_v2Activity.this, "Полная версия уже приобретена", Toast.LENGTH_SHORT).show();
                    else BillingController.requestPurchase(MyCar_v2Activity.this, "mycar_vip", true, /*payload*/null);
                    break;
                case R.id.main33:
                    //открываем страницу приложения в Google Play
                    try {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.norridex.autocosts"));
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MyCar_v2Activity.this, "Ошибка при открытии Google Play.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.main41:
                    startActivity(new Intent(MyCar_v2Activity.this, HelpActivity.class));
                    break;
                case R.id.main42:
                    startActivity(new Intent(MyCar_v2Activity.this, AboutActivity.class));
                    break;
                case R.id.main43:
                    startActivity(new Intent(MyCar_v2Activity.this, BackupTabActivity.class));
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "Сначала добавьте автомобиль! \n (Иконка \"Автомобили\")", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Recounting here keeps carCount current after returning from the vehicles screen, so
        // adding the first car unlocks the tiles without restarting.
        super.onResume();
        mDBA.open();
        carCount = mDBA.getCountCars();
        mDBA.close();
    }

    /* Creates the menu items */
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(0, 102, 0, getString(R.string.help)).setIcon(android.R.drawable.ic_menu_help);
        menu.add(0, 101, 0, getString(R.string.about)).setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(0, 105, 0, getString(R.string.share)).setIcon(android.R.drawable.ic_menu_share);
        menu.add(0, 103, 0, getString(R.string.exit)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return (super.onCreateOptionsMenu(menu));
    }

    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 101:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case 102:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            case 103:
                finish();
                return true;
            case 105:
                EmailActivity.shareProgram(this, getString(R.string.app_name), getPackageName());
                return true;
        }
        return super.onOptionsItemSelected(item);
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

    /**
     * Sends one poll answer off the main thread; the HTTP response is never read.
     */
    private class SendOptionTask extends AsyncTask<Void, Void, Void> {
        int mOption;

        public SendOptionTask(int option) {
            super();
            mOption = option;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DefaultHttpClient mHttpClient = new DefaultHttpClient();
            // The GET query carries the answer index (possibly -1) and the device UUID from
            // DeviceUuidFactory.
            String mString = "http://api.example/youtube/api.php?action=myCarOptionSelected&option=" + mOption + "&uuid="
                    + new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString();
            final HttpGet mHttpGet = new HttpGet(mString);
            try {
                mHttpClient.execute(mHttpGet);
            } catch (Exception e) {
                e.printStackTrace();
                mHttpGet.abort();
            }

            return null;
        }
    }
}
