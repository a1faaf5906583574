/*
 * Shows a cancelable list of years, from the current one back to 1901, in a dialog sized to 80% of
 * the screen. The picked year is written into the given TextView and the dialog is closed.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.BirthdayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayDialog {

    public static void showBirthdayDialog(Context context, TextView inputview) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialog);
        View dialogview = LayoutInflater.from(context).inflate(R.layout.dialog_birthday,null,false);
        builder.setCancelable(true);
        builder.setView(dialogview);
        ListView birthlv=(ListView)dialogview.findViewById(R.id.birthlist);
        Calendar calendar = Calendar.getInstance();
        final List<String> listyear = new ArrayList<>();
        // Descending and exclusive of 1900: if the current year is Y, the list holds Y - 1900
        // entries and index 0 is Y.
        for (int y = calendar.get(Calendar.YEAR); y > 1900; y--) {
            listyear.add(y + "");
        }
        birthlv.setAdapter(new BirthdayAdapter(listyear,context));
        // The window exists only after show(), so its size is changed afterwards. On a 1080x1920
        // display it becomes 864x1536 pixels.
        final AlertDialog dialog = builder.show();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
        birthlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has no header, so the clicked position indexes listyear directly.
                inputview.setText(""+listyear.get(i));
                dialog.dismiss();
            }
        });

    }


}
