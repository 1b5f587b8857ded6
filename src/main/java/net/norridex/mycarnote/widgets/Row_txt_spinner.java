/*
 * Form row pairing a label with a spinner that lists car names from the database and remembers the
 * "_id" of the chosen car. The constructor opens a DBAdapter and keeps its cursor alive as the
 * spinner's data, so the owner must call closeCursor when the row is no longer used. Both
 * setSelection(String) and onItemSelected move that shared cursor and update carId.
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

public class Row_txt_spinner extends LinearLayout implements AdapterView.OnItemSelectedListener{
	private MyTextView mTextView;
	private Spinner mSpinner;
	private DBAdapter mDBA;
	public Cursor mCursor;
	private SimpleCursorAdapter mAdapter;
	/**
	 * Stays empty until a car is selected by name or through the spinner's selection callback.
	 */
	private String carId=""; 
	
	public Row_txt_spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inflate widget layout
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.row_txt_spinner, this,true);
		mTextView = (MyTextView)findViewById(R.id.RTS_mTextView);
		mSpinner = (Spinner)findViewById(R.id.RTS_mSpinner);
		// The database stays open for the row's lifetime; closeCursor is the only place that
		// closes it.
		mDBA = new DBAdapter(context);
		mDBA.open();
		mCursor = mDBA.getCars();
		// SimpleCursorAdapter requires an "_id" column in the cursor; only the "name" column is
		// shown in each item.
		mAdapter = new SimpleCursorAdapter(context, android.R.layout.simple_spinner_item, mCursor, 
				new String[]{"name"},
				new int[] { android.R.id.text1 });
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(this);
	}
	
	public Row_txt_spinner(Context context){
		this(context,null);
	}
	
	public void setTextViewText(String text){
		mTextView.setText(text);
	}

	public String getCarID(){
		return carId;
	}
	
	
	/**
	 * Walks the cursor from the first row comparing the "name" column, so with duplicate names the
	 * first match wins. Example: a match at index 2 of 5 rows leaves the cursor on row 2, takes
	 * that row's "_id" as carId and selects spinner position 2.
	 */
	public void setSelection(String carName){
		int cars_count = mCursor.getCount();
		mCursor.moveToFirst();
		int position=-1;
		for(int i=0;i<cars_count;i++){
			String cursor_name = mCursor.getString(mCursor.getColumnIndex("name")).toString();
			if(carName.equals(cursor_name)){
				position = i;
				break;
			}else{
				mCursor.moveToNext();
			}
		}
		carId = mCursor.getString(mCursor.getColumnIndex("_id")).toString();

		mSpinner.setSelection(position);
	}
	
	public int getSeletionItemPosition(){
		return mSpinner.getSelectedItemPosition();
	}
	
	public void setSelection(int position){
		mSpinner.setSelection(position);
	}
	
	/**
	 * Closes the cursor before the database; an exception from the cursor is printed and swallowed
	 * so the database is still closed. After this call mCursor is null, so selection methods must
	 * not be used.
	 */
	public void closeCursor(){
		try{
			mCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		mCursor = null;
		//close mDBA because we are open here;
		mDBA.close();
	}
	
	public void setRequred(){
		String cur = mTextView.getText().toString();
		cur+=" <font color='red'>*</font>";
		mTextView.setText(Html.fromHtml(cur), TextView.BufferType.SPANNABLE);
	}
	/**
	 * Runs when the spinner reports a selection and moves the cursor to that row so carId matches
	 * the item shown.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		mCursor.moveToPosition(position);
		carId = mCursor.getString(mCursor.getColumnIndex("_id"));

		mSpinner.setSelection(position);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

}
