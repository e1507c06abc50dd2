/*
 * Shows a date dialog seeded from a day-month-year string such as 05-03-1990, or from today, and
 * returns the choice to a DateDialogCallbackListener in the same shape. One shared instance holds
 * the last dialog built; initialiseDatePicker builds and shows a new one each call, and
 * showDatePicker reopens that stored dialog, so it needs an earlier initialise call.
 */
package uk.co.welnonix.mmcommunity.customcontrols;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import uk.co.welnonix.mmcommunity.interfaces.DateDialogCallbackListener;

public class DatePicker {
    private static DatePicker instance = null;
    private String formatteddate;
    DatePickerDialog datePickerDialog;

    private DatePicker() {
    }

    public static DatePicker getInstance() {
        if (instance == null) {
            instance = new DatePicker();
        }
        return instance;
    }

    public void initialiseDatePicker(Context context, final DateDialogCallbackListener listener, final String date) {
        int mYear;
        int mMonth;
        int mDay;
        Calendar c = Calendar.getInstance();
        if (date != null && date.length() > 0) {
            String[] data = date.split("-");
            // Fields are day, month and year in that order; 05-03-1990 gives day 5, month 3 and
            // year 1990.
            mYear = Integer.parseInt(data[2]);
            mMonth = Integer.parseInt(data[1]);
            // The dialog counts months from zero, so month 3 becomes 2.
            mMonth = mMonth - 1;
            mDay = Integer.parseInt(data[0]);
        } else {
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }
        // Launch Date Picker Dialog
        datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    // The chosen date is read in the OK handler instead.
                    @Override
                    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    }
                }, mYear, mMonth, mDay);
        final android.widget.DatePicker datePicker = datePickerDialog.getDatePicker();
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Commits a value still being typed into the picker before it is read.
                datePicker.clearFocus();
                int year = datePicker.getYear();
                int monthOfYear = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();
                String day = Integer.toString(dayOfMonth);
                if (day.length() == 1) {
                    day = "0" + day;
                }
                String month = Integer.toString(monthOfYear + 1);
                if (month.length() == 1) {
                    month = "0" + month;
                }
                // Padding gives a two-digit day and month, so day 5 with month index 2 in 1990
                // yields 05-03-1990, the shape this class parses.
                String dateOfBirth = day + "-" + month + "-" + year;
                try {
                    SimpleDateFormat initialFormateDate = new SimpleDateFormat("dd-M-yyyy");
                    SimpleDateFormat formatterForDisplayingDate = new SimpleDateFormat("dd-MMM-yyyy");
                    Date dateObject = initialFormateDate.parse(dateOfBirth);
                    formatteddate = formatterForDisplayingDate.format(dateObject);
                    // Called only if the parse succeeds; it receives the numeric string, while
                    // formatteddate keeps the month-name form, such as 05-Mar-1990 under an
                    // English locale.
                    listener.onDateSelecion(dateOfBirth);
                } catch (Exception e) {
                }
            }
        });
        // Cancelling hands the original date back
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This may be null when no date was given.
                listener.onDateSelecion(date);
            }
        });
        datePickerDialog.show();
    }

    public void showDatePicker() {
        datePickerDialog.show();
    }

}
