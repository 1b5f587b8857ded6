/*
 * Labelled row with an autocomplete field whose suggestions are service names read from the
 * database. The constructor opens a DBAdapter, builds an ArrayAdapter from getServiceNames and
 * closes the database again. setServiceNameAdapter repeats that work through the saved context to
 * pick up names stored since.
 */
package net.norridex.mycarnote.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norridex.mycarnote.R;
import net.norridex.mycarnote.database.DBAdapter;

public class Row_txt_actv extends LinearLayout {
	private MyTextView mTextView;
	private MyACTV mActv;
	private DBAdapter mDBA;
    /**
     * Kept so setServiceNameAdapter can open the database and build an adapter after construction.
     */
    private Context ctx;

	public Row_txt_actv(Context context) {
		this(context, null);
	}

	public Row_txt_actv(Context context, AttributeSet attrs) {
		super(context, attrs);
        ctx = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.row_txt_actv, this, true);

		mTextView = (MyTextView) findViewById(R.id.RTA_mTextView);
		mActv = (MyACTV) findViewById(R.id.RTA_mACTV);

		mDBA = new DBAdapter(context);
		mDBA.open();
		// The names are read while the database is open. close follows straight after the adapter
		// is built.
		mActv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, mDBA.getServiceNames()));
		mDBA.close();
	}
	
	public String getEditText(){
		return mActv.getText().toString();
	}
	
	public void setTextViewText(String text){
		mTextView.setText(text);
	}
	public void setTextViewText(CharSequence text, TextView.BufferType type){
		mTextView.setText(text, type);
	}
	
	/**
	 * Same marker logic as the other rows: the label text plus a red asterisk, parsed as HTML,
	 * adding one asterisk per call.
	 */
	public void setRequred(){
		String styledText = mTextView.getText().toString();
		styledText += " <font color='red'>*</font>";
		mTextView.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
	}
	
	public void setTextEditText(String text){
		mActv.setText(text);
	}

    /**
     * Replaces the whole suggestion adapter with a freshly read list, using a new DBAdapter each
     * time.
     */
    public void setServiceNameAdapter(){
        mDBA = new DBAdapter(ctx);
        mDBA.open();
        mActv.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_dropdown_item_1line, mDBA.getServiceNames()));
        mDBA.close();
    }
}
