// Stand-in for Caldroid's date range screen: two platform DatePickers (check-in, check-out) and an OK button.
package com.caldroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * OK returns result code 552140 with String extras "startDate", "endDate" (yyyy-MM-dd) and "dayNum" (nights);
 * back returns RESULT_CANCELED.
 */
public class CaldroidActivity extends Activity {
	private DatePicker in, out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		in = addPicker(l, "入住日期");
		out = addPicker(l, "离店日期");
		LocalDate today = LocalDate.now();
		in.setMinDate(millis(today));
		in.init(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker v, int y, int m, int d) {
				out.setMinDate(millis(LocalDate.of(y, m + 1, d).plusDays(1)));
			}
		});
		LocalDate next = today.plusDays(1);
		out.setMinDate(millis(next));
		out.updateDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		l.addView(ok);
		ScrollView s = new ScrollView(this);
		s.addView(l);
		setContentView(s);
	}

	private DatePicker addPicker(LinearLayout l, String label) {
		TextView t = new TextView(this);
		t.setText(label);
		l.addView(t);
		DatePicker p = new DatePicker(this, null, 0, android.R.style.Widget_DatePicker);
		p.setCalendarViewShown(false);
		l.addView(p);
		return p;
	}

	private static long millis(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static LocalDate date(DatePicker p) {
		return LocalDate.of(p.getYear(), p.getMonth() + 1, p.getDayOfMonth());
	}

	private void done() {
		LocalDate a = date(in), b = date(out);
		long nights = ChronoUnit.DAYS.between(a, b);
		if (nights <= 0) {
			Toast.makeText(this, "离店日期须晚于入住日期", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(552140, new Intent().putExtra("startDate", a.toString()).putExtra("endDate", b.toString())
				.putExtra("dayNum", String.valueOf(nights)));
		finish();
	}
}
