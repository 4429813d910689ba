// Stand-in for SlyCalendarDialog of the SlyCalendarView library (date / date-range picker dialog).
// Not the real library: a DialogFragment built in code from a coloured header (the picked start and
// end, each also a toggle for which end the next pick sets), a DatePicker and Cancel/OK buttons.
// A first pick sets the start; when not single, the next pick sets the end (earlier dates swap).
// OK reports the picked day(s) at 00:00 with hours and minutes 0 (no time picking); Cancel, Back
// or a tap outside report a cancel. Views carry the tags sly_first, sly_second, sly_picker,
// sly_cancel and sly_ok.
package ru.slybeaver.slycalendarview;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Setters store options and call refresh, which does nothing until onCreateView builds the views,
 * so they work before showing; onDestroyView clears those fields so refresh is skipped again.
 * firstDate and secondDate hold the picks, and editingSecond says which one the next DatePicker
 * change fills; onDatePicked updates them, then refresh repaints the header, highlights the active
 * end and enables OK only once a start exists. A new start on or after the current end drops the
 * end, and a second pick equal to the start clears it. OK in single mode reports null as the end.
 */
public class SlyCalendarDialog extends DialogFragment {
    private Callback callback;
    private boolean single;
    private int headerColor = Color.DKGRAY;
    private int headerTextColor = Color.WHITE;
    private int selectedColor = Color.rgb(33, 150, 243);
    private int selectedTextColor = Color.WHITE;

    private Calendar firstDate;
    private Calendar secondDate;
    private boolean editingSecond;

    private LinearLayout header;
    private TextView titleView;
    private TextView firstView;
    private TextView secondView;
    private Button okButton;
    private Button cancelButton;

    public SlyCalendarDialog setSingle(boolean single) {
        this.single = single;
        refresh();
        return this;
    }

    public SlyCalendarDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public SlyCalendarDialog setHeaderColor(int color) {
        headerColor = color;
        refresh();
        return this;
    }

    public SlyCalendarDialog setHeaderTextColor(int color) {
        headerTextColor = color;
        refresh();
        return this;
    }

    public SlyCalendarDialog setSelectedColor(int color) {
        selectedColor = color;
        refresh();
        return this;
    }

    public SlyCalendarDialog setSelectedTextColor(int color) {
        selectedTextColor = color;
        refresh();
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);

        header = new LinearLayout(requireContext());
        header.setOrientation(LinearLayout.VERTICAL);
        header.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(requireContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.addView(titleView);
        LinearLayout ends = new LinearLayout(requireContext());
        ends.setOrientation(LinearLayout.HORIZONTAL);
        firstView = endView("sly_first", false);
        secondView = endView("sly_second", true);
        ends.addView(firstView);
        ends.addView(secondView);
        header.addView(ends);
        root.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        DatePicker picker = new DatePicker(requireContext());
        picker.setTag("sly_picker");
        Calendar today = Calendar.getInstance();
        picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                        onDatePicked(year, month, dayOfMonth);
                    }
                });
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(picker, pickerParams);

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(pad / 2, 0, pad / 2, pad / 2);
        cancelButton = new Button(requireContext());
        cancelButton.setTag("sly_cancel");
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
        okButton = new Button(requireContext());
        okButton.setTag("sly_ok");
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstDate == null) {
                    return;
                }
                dismiss();
                if (callback != null) {
                    callback.onDataSelected(firstDate, single ? null : secondDate, 0, 0);
                }
            }
        });
        buttons.addView(cancelButton);
        buttons.addView(okButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(root);
        refresh();
        return scroll;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        header = null;
        titleView = null;
        firstView = null;
        secondView = null;
        okButton = null;
        cancelButton = null;
    }

    private TextView endView(String tag, final boolean second) {
        float dp = getResources().getDisplayMetrics().density;
        TextView view = new TextView(requireContext());
        view.setTag(tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setPadding((int) (8 * dp), (int) (6 * dp), (int) (8 * dp), (int) (6 * dp));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingSecond = second && !single;
                refresh();
            }
        });
        return view;
    }

    private void onDatePicked(int year, int month, int dayOfMonth) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year, month, dayOfMonth);
        if (single || !editingSecond || firstDate == null) {
            firstDate = picked;
            if (secondDate != null && !picked.before(secondDate)) {
                secondDate = null;
            }
            editingSecond = !single;
        } else {
            if (picked.before(firstDate)) {
                secondDate = firstDate;
                firstDate = picked;
            } else if (picked.after(firstDate)) {
                secondDate = picked;
            } else {
                secondDate = null;
            }
            editingSecond = false;
        }
        refresh();
    }

    private void refresh() {
        if (header == null) {
            return;
        }
        header.setBackgroundColor(headerColor);
        titleView.setTextColor(headerTextColor);
        titleView.setText(single ? "Select a date" : "Select dates");
        firstView.setText((single ? "" : "From ") + format(firstDate));
        secondView.setText("To " + format(secondDate));
        secondView.setVisibility(single ? View.GONE : View.VISIBLE);
        mark(firstView, single || !editingSecond);
        mark(secondView, !single && editingSecond);
        okButton.setEnabled(firstDate != null);
        okButton.setTextColor(selectedColor);
        cancelButton.setTextColor(selectedColor);
    }

    private void mark(TextView view, boolean selected) {
        view.setBackgroundColor(selected ? selectedColor : Color.TRANSPARENT);
        view.setTextColor(selected ? selectedTextColor : headerTextColor);
    }

    private static String format(Calendar date) {
        return date == null ? "-" : new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(date.getTime());
    }

    public interface Callback {
        void onCancelled();

        void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes);
    }
}
