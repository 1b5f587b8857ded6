/*
 * Binds each row of a record cursor to a list item. The base SimpleCursorAdapter fills the from/to
 * columns first, then bindView writes formatted values into the row's views. The "type" column
 * drives three things: the icon looked up in map, a litres prefix on the detail text for type 1,
 * and the cost colour for type 4. Font size, currency and date format are read from the default
 * shared preferences and TimeBuilder on every bind.
 */
package net.norridex.mycarnote;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Hashtable;

import net.norridex.mycarnote.database.DBAdapter;

public class RecordAdapter extends SimpleCursorAdapter {
	/**
	 * Keys are the type values as the strings "1" to "4", which is how the type column reads after
	 * getString and toLowerCase.
	 */
	private Hashtable<String, Integer> map;

	public RecordAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		map = new Hashtable<String, Integer>();
		map.put("1", R.drawable.i1);
		map.put("2", R.drawable.i2);
		map.put("3", R.drawable.i3);
		map.put("4", R.drawable.i4);
	}

	@Override
	public ViewBinder getViewBinder() {
		return super.getViewBinder();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Runs first so the plain from/to column mappings are applied; the explicit setText calls
		// below may then overwrite some of those views.
		super.bindView(view, context, cursor);
		// Список логотипов
		ImageView logo = (ImageView) view.findViewById(R.id.view_rec_img_type);
		String typeKey = cursor.getString(cursor.getColumnIndex("type"))
				.toLowerCase();
		// A type with no entry leaves the ImageView as it was, including an image left from a
		// reused row.
		if (map.containsKey(typeKey)) {
			int id = map.get(typeKey);
			logo.setImageResource(id);
		}

		// Настраиваем видимые данные
		// Настройки
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Размер шрифта
		float text_size = Float.parseFloat(prefs.getString("font_size", "15F"));
		// Вычисление даты и времени
		TimeBuilder tb = new TimeBuilder(context);
		// Дата и время
		TextView time = (TextView) view.findViewById(R.id.view_rec_txw_datetime);
		time.setText(tb.getDateTimeToAllRec(
				cursor.getLong(cursor.getColumnIndex("millis")), true));
		time.setTextSize(text_size);
		// Стоимость
		TextView cost = (TextView) view.findViewById(R.id.view_rec_txw_cost);
		// The format pattern is built at run time. With numberAfterPoint equal to 2 it is "%.2f",
		// and a cost of 1234.5 shows as "1234.50 " followed by the currency preference.
		cost.setText(new StringBuilder(String.format("%."
				+ DBAdapter.numberAfterPoint + "f", cursor.getFloat(cursor
				.getColumnIndex("cost")))).append(" ").append(
				prefs.getString("currency", "руб.")).toString());
		cost.setTextSize(text_size);
		// Название машины
		TextView car = (TextView) view.findViewById(R.id.view_rec_txw_car);
		car.setText(cursor.getString(cursor.getColumnIndex("car_name")));
		car.setTextSize(text_size);
		// Пробег
		TextView odometer = (TextView) view
				.findViewById(R.id.view_rec_txw_odometer);
		odometer.setText(new StringBuilder(String.valueOf(cursor.getString(cursor
				.getColumnIndex("odometer")))).append(" км.").toString());
		odometer.setTextSize(text_size);

		String detailText = "";
		// Описание
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		// Only type 1 records get a litres amount, so such a row reads like "40 л. " plus
		// det_name, while other types show det_name alone.
		if (type == 1) {
			detailText = cursor.getString(cursor.getColumnIndex("liters")) + " л. ";
		}
		detailText += cursor.getString(cursor.getColumnIndex("det_name"));

		TextView detail = (TextView) view.findViewById(R.id.view_rec_txw_detail);
		detail.setText(detailText);
		detail.setTextSize(text_size);

		// Меняет цвет стоимости для записей типа 4.
		if (type != 4) {
			cost.setTextColor(0xff900020);
		} else {
			cost.setTextColor(0xff055d28);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}
