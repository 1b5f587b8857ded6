/*
 * Screen for creating or editing a single plan record, chosen by the id and type extras read in
 * onCreate. onResume opens the database, loads the plan, builds the form and, for an existing
 * plan, fills the car, detail and comment rows. onPause closes the row cursors and the database,
 * so the Save, Delete and Complete handlers run only while it is open. Saving writes the form back
 * to the plan table. Deleting removes the row after confirmation, and completing hands the plan id
 * to AddRecordActivity for types 2 and 3.
 */
package net.norridex.mycarnote.activities.records;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.database.DBAdapter;
import net.norridex.mycarnote.items.Plan;
import net.norridex.mycarnote.widgets.Row_comment;
import net.norridex.mycarnote.widgets.Row_txt_detail;
import net.norridex.mycarnote.widgets.Row_txt_spinner;

public class EditPlanActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys: the caller supplies the plan id (-1 for a new plan) and its record type.
     */
    public static final String EXT_ID = "id";
    public static final String EXT_TYPE = "type";
    ImageView imgBack;
    ImageView imgSave;
    ImageView imgDelete;
    ImageView imgComplete;

    Row_txt_spinner mRTcar;
    Row_txt_detail mRTdet;
    Row_comment mRTcomment;
    // id записи для редактирования
    public long id = -1;
    /**
     * Record type from the intent; it picks the detail row label, is passed to that row, and is
     * written to the type column on save.
     */
    public int type = -1;
    Plan plan;
    /**
     * Opened in onResume and closed in onPause; the click handlers and the delete dialog rely on
     * it being open.
     */
    DBAdapter mDBA;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        id = extras.getLong(EXT_ID);
        type = extras.getInt(EXT_TYPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDBA = new DBAdapter(getApplicationContext());
        mDBA.open();
        // A missing row leaves plan null, which is reported below for positive ids by a toast and
        // finish.
        plan = mDBA.getPlan(id);

        // The layout is inflated anew on every resume, so listeners are rewired and the rows
        // refilled from the database after each pause.
        View root = LayoutInflater.from(this).inflate(R.layout.plan_add_item, null);

        imgBack = (ImageView) root.findViewById(R.id.edit_plan_BackImg);
        imgBack.setOnClickListener(this);
        imgSave = (ImageView) root.findViewById(R.id.edit_plan_SaveImg);
        imgSave.setOnClickListener(this);
        imgDelete = (ImageView) root.findViewById(R.id.edit_plan_DeleteImg);
        imgDelete.setOnClickListener(this);
        imgComplete = (ImageView) root.findViewById(R.id.edit_plan_CompliteImg);
        imgComplete.setOnClickListener(this);


        mRTcar = (Row_txt_spinner) root.findViewById(R.id.add_plan_car);
        mRTcar.setTextViewText("Машина: ");

        mRTdet = (Row_txt_detail) root.findViewById(R.id.add_plan_detail1);
        // Type 2 edits a part, so the row is labelled as a detail; every other type gets a "for
        // what" label.
        if (type == 2) {
            mRTdet.setTextViewText("Деталь:");
        } else {
            mRTdet.setTextViewText("На что:");
        }
        mRTdet.setTYPE(type);

        mRTcomment = (Row_comment) root.findViewById(R.id.add_plan_comment);
        mRTcomment.setTextViewText("Комментарий:");

        // новая запись: удалять и выполнять нечего
        if (id < 0) {
            ((ViewManager) imgDelete.getParent()).removeView(imgDelete);
            ((ViewManager) imgComplete.getParent()).removeView(imgComplete);
        }

        // The buttons are removed before the view is shown, so a new plan never offers Delete or
        // Complete.
        setContentView(root);

        if (id > 0) {
            if (plan != null) {

                // Rows are selected by the stored car and detail names, not by ids.
                mRTcar.setSelection(plan.car_name);
                mRTdet.setSelection(plan.det_name);
                mRTcomment.setTextEditText(plan.comment);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Ошибка чтения записи",
                        Toast.LENGTH_LONG).show();
                // Closing the screen keeps the user from editing a record that could not be read.
                finish();
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edit_plan_BackImg: {
                finish();
                break;
            }
            case R.id.edit_plan_SaveImg: {
                savePlan();
                break;
            }
            case R.id.edit_plan_DeleteImg: {
                callDeleteDialog();
                break;
            }
            case R.id.edit_plan_CompliteImg: {
                // The plan's own stored type decides which AddRecordActivity form opens; it gets
                // the same id_ values the record tabs use (2 for parts, 3 for other) plus the plan
                // id under plan_id_.
                switch (plan.type) {
                    case 2: {

                        Intent intent = new Intent();
                        intent.setClass(this, AddRecordActivity.class);
                        intent.putExtra("id_", 2);
                        intent.putExtra("plan_id_", plan.id);
                        startActivity(intent);
                        // Finishing here means that returning from the new record skips this
                        // editor.
                        finish();
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent();
                        intent.setClass(this, AddRecordActivity.class);
                        intent.putExtra("id_", 3);
                        intent.putExtra("plan_id_", plan.id);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    // Any other type leaves the screen open with an error toast.
                    default: {
                        Toast.makeText(getApplicationContext(),
                                "Ошибка при определении типа записи",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }

                }
            }
        }
    }

    private void callDeleteDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Вы уверены ?");

        b.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Removes the row of the plan table whose _id matches this screen's id, then
                // closes the editor.
                mDBA.delete(
                        "plan",
                        "_id = \"" + id + "\" ",
                        null);
                finish();
            }
        });

        b.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            // Cancel only dismisses the dialog; nothing is deleted.
            public void onClick(DialogInterface dialog, int whichButton) {
                //идем обратно
            }
        });

        b.show();
    }

    private void savePlan() {
        ContentValues cv = new ContentValues();

        // The same values serve insert and update: the car and detail ids come from the selector
        // rows and type from the intent.
        cv.put("car", mRTcar.getCarID());
        cv.put("detail", mRTdet.getDetailId());
        cv.put("type", type);
        // Every save marks the plan active, including an update of one that was inactive.
        cv.put("is_active", 1);
        cv.put("comment", mRTcomment.getComment());

        // Exactly -1 means a new record; any other id updates the row with that _id.
        if (id == -1) {
            // A positive return value is treated as success; the same success and failure texts
            // are shown for insert and update.
            if (mDBA.insert("plan", null, cv) > 0) {
                Toast.makeText(getApplicationContext(),
                        "Запись добавлена",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Ошибка при добавлении",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            if (mDBA.update("plan", cv, " _id = " + id, null) > 0) {
                Toast.makeText(getApplicationContext(),
                        "Запись добавлена",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Ошибка при добавлении",
                        Toast.LENGTH_LONG).show();
            }
        }

        // The editor closes whether or not the write succeeded.
        finish();
    }

    /**
     * метод освобождает все используемые ресурсы
     */
    protected void onPause() {
        super.onPause();
        // Cursors are closed only when a row has opened one.
        if (mRTcar.mCursor != null) {
            mRTcar.closeCursor();
        }
        if (mRTdet.mCursor != null) {
            mRTdet.closeCursor();
        }
        // Pairs with the open in onResume.
        mDBA.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // An analytics session is started here and ended in onStop, bracketing the time the screen
        // is visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
