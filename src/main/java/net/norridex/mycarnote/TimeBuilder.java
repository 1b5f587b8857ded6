/*
 * Converts between epoch milliseconds and the date strings shown in the UI, using one Calendar per
 * instance that every method sets again. getDateTime writes year-month-day and getDateTimeToAllRec
 * writes day-month-year; getMillis and getMillisFromDate parse year-first strings back. Parsing
 * only overwrites the fields it reads, so the other fields keep whatever the Calendar last held,
 * which starts as the construction time. For getMillis that is seconds and milliseconds; for
 * getMillisFromDate it also includes hour and minute. getMillisFromStupidString is static and uses
 * its own Calendar with the time zeroed.
 */
package net.norridex.mycarnote;

import android.content.Context;

import java.util.Calendar;

public class TimeBuilder {

	final static String splitterD = "-";
	final static String splitterT = ":";
	final static String splitterDT = " ";
	
	private Calendar c;
	private Context ctx;

	public TimeBuilder(Context context){
		ctx = context;
		c = Calendar.getInstance();
	}
	
	/**
	 * Возвращает дату и время в формате: ГГГГ-ММ-ДД ЧЧ:ММ, беря исходную метку
	 * времени long.
	 */
	public String getDateTime(long millis, boolean addTime) {
		c.setTimeInMillis(millis);
		String str = new StringBuilder("").append(c.get(Calendar.YEAR))
				.append(splitterD).toString();

		// Calendar.MONTH is zero-based, so index 2 becomes 3 and is padded to "03".
		int month_tmp = c.get(Calendar.MONTH) + 1;
		int day_tmp = c.get(Calendar.DAY_OF_MONTH);

		if (month_tmp < 10) {
			str += "0";
		}
		str += month_tmp + splitterD;
		if (day_tmp < 10) {
			str += "0";
		}
		str += day_tmp;

		if (addTime) {
			str += splitterDT;
			if (c.get(Calendar.HOUR_OF_DAY) < 10) {
				str += "0";
			}
			str += c.get(Calendar.HOUR_OF_DAY) + splitterT;
			if (c.get(Calendar.MINUTE) < 10) {
				str += "0";
			}
			str += c.get(Calendar.MINUTE);
		}
		return str;
	}
	
    public String getDateTimeToAllRec(long millis, boolean addTime) {
			c.setTimeInMillis(millis);
			String str = "";

			int month_tmp = c.get(Calendar.MONTH) + 1;
			int day_tmp = c.get(Calendar.DAY_OF_MONTH);

			if (day_tmp < 10) {
				str += "0";
			}
			// Same fields as getDateTime but in day-month-year order. getMillis and
			// getMillisFromDate cannot read this order back; only getMillisFromStupidString
			// handles it.
			str += day_tmp + splitterD;
			if (month_tmp < 10) {
				str += "0";
			}
			str += month_tmp;
			str += splitterD + c.get(Calendar.YEAR);

			if (addTime) {
				str += splitterDT;
				if (c.get(Calendar.HOUR_OF_DAY) < 10) {
					str += "0";
				}
				str += c.get(Calendar.HOUR_OF_DAY) + splitterT;
				if (c.get(Calendar.MINUTE) < 10) {
					str += "0";
				}
				str += c.get(Calendar.MINUTE);
			}
			return str;

		}

	/**
	 * Возвращает метку времени, основываясь на строке с датой и временем, в
	 * формате ГГГГ-ММ-ДД ЧЧ:ММ.
	 */
	public long getMillis(String time_str) {
		// Если поле даты и времени не пустое
		if (!time_str.equals(ctx.getString(R.string.input_date))) {
			// Разбиваем полученную строку
			String s = time_str;
			// When the string equals the input_date placeholder, parsing is skipped and the
			// Calendar's current value is returned. A string without a space throws at ss[1], and
			// non-numeric parts throw NumberFormatException.
			String[] ss = s.split(splitterDT);
			// Получаем строку с датой, затем с временем.
			String date = ss[0];
			String time = ss[1];
			// Разбиваем дату и время
			String[] dmy = date.split(splitterD);
			int year = Integer.parseInt(dmy[0]);
			int month = Integer.parseInt(dmy[1]) - 1;
			int day = Integer.parseInt(dmy[2]);
			String[] hm = time.split(splitterT);
			int hour = Integer.parseInt(hm[0]);
			int minute = Integer.parseInt(hm[1]);
			// Устанавливаем дату в календарь
			c.set(year, month, day, hour, minute);
		}
		return c.getTimeInMillis();
	}

	/**
	 * Возвращает метку времени, основываясь на строке с датой, в формате
	 * ГГГГ-ММ-ДД.
	 */
	public long getMillisFromDate(String date_str) {
		// Если поле даты и времени не пустое
		if (!date_str.equals(ctx.getString(R.string.input_date))) {
			// Разбиваем дату и время
			String[] dmy = date_str.split(splitterD);
			int year = Integer.parseInt(dmy[0]);
			int month = Integer.parseInt(dmy[1]) - 1;
			int day = Integer.parseInt(dmy[2]);

			c.set(year, month, day);
		}
		return c.getTimeInMillis();
	}

	/**
	 * Возвращает метку времени, основываясь на строке с датой, в формате
	 * ГГГГ-ММ-ДД.
	 */
	public static long getMillisFromStupidString(String date) {
		// Если поле даты и времени не пустое
		long time = 0;
		// The placeholder yields 0 rather than a time.
		if (!date.equals("введите дату")) {
			// Разбиваем дату и время
			String[] dmy = date.split(splitterD);
			int year = Integer.parseInt(dmy[0]);
			int month = Integer.parseInt(dmy[1]) - 1;
			int day = Integer.parseInt(dmy[2]);

			// A day-first string puts the four-digit year into day. No real day exceeds 31, so the
			// swap restores year and day, which lets the date part of getDateTimeToAllRec output
			// parse here as well.
			if (day > 31) {
				int tmp = day;
				day = year;
				year = tmp;
			}
			Calendar c = Calendar.getInstance();
			c.set(year, month, day, 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			time = c.getTimeInMillis();
		}
		return time;
	}
}
