/*
 * Labelled spinner listing the detail rows of one type from the database. setTYPE opens a
 * DBAdapter, queries the rows and binds their name column to the spinner. Each selection, or a
 * lookup by name, stores that row's _id in detailId. The database stays open until closeCursor, so
 * setTYPE must come before any selection or closeCursor call.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.database.DBAdapter;

public class Row_txt_detail extends LinearLayout implements AdapterView.OnItemSelectedListener {
	private MyTextView mTextView;
	private Spinner mSpinner;
	/**
	 * Cursor behind the spinner. It is null before setTYPE and after closeCursor.
	 */
	public Cursor mCursor;
	private SimpleCursorAdapter mAdapter;
	private DBAdapter mDBA;
	/**
	 * The selected row's _id as text. It is empty until a row is selected or matched by name.
	 */
	private String detailId="";

	public Row_txt_detail(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.row_txt_spinner, this, true);

		mTextView = (MyTextView) findViewById(R.id.RTS_mTextView);
		mSpinner = (Spinner) findViewById(R.id.RTS_mSpinner);
	}

	public Row_txt_detail(Context context) {
		this(context, null);
	}

	public void setTextViewText(String text) {
		mTextView.setText(text);
	}
	
	public String getDetailId(){
		return detailId;
	}

	/**
	 * @param name
	 */
	public void setSelection(String name){
		// Scans from the first row for an exact name match. With no match, position stays -1 and
		// detailId keeps its previous value.
		int position = -1;
		int count = mCursor.getCount();
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			if(name.equals(mCursor.getString(mCursor.getColumnIndex("name")).toString())){
				position = i;
				detailId = mCursor.getString(mCursor.getColumnIndex("_id"));
				break;
			}
			mCursor.moveToNext();
		}

		mSpinner.setSelection(position);
	}

	public int getSeletionItemPosition(){
		return mSpinner.getSelectedItemPosition();
	}

	public void setSelection(int position){
		mSpinner.setSelection(position);
	}

	public void closeCursor() {
		try{
			// A failure while closing the cursor is printed, and the database is still closed.
			// mDBA exists only after setTYPE.
			mCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		mCursor = null;
		mDBA.close();
	}

	public void setRequred() {
		String styledText = mTextView.getText().toString();
		styledText += " <font color='red'>*</font>";
		mTextView.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// The spinner position is the cursor row, because the adapter is built directly on
		// mCursor.
		mCursor.moveToPosition(position);
		detailId = mCursor.getString(mCursor.getColumnIndex("_id"));
		mSpinner.setSelection(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void setTYPE(int type){
		mDBA = new DBAdapter(getContext());
		mDBA.open();
		// The database stays open while the spinner reads this cursor, and closeCursor closes
		// both.
		mCursor = mDBA.getRecordForManagement(type);

		mAdapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_spinner_item, mCursor, new String[]{"name"}, new int[] { android.R.id.text1 });
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);

		// The listener is attached after the adapter, so each selection the spinner reports
		// updates detailId.
		mSpinner.setOnItemSelectedListener(this);
	}
}
