package com.solviren.masterpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solviren.masterpro.R;
import com.solviren.masterpro.model.MyDataModel;

import java.util.ArrayList;

/**
 * Shows each MyDataModel's nine texts in the list_row layout.
 */
public class MyArrayAdapter extends ArrayAdapter<MyDataModel> {

    public MyArrayAdapter(Context context, ArrayList<MyDataModel> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
        }
        MyDataModel item = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.email)).setText(item.getEmail());
        ((TextView) row.findViewById(R.id.phone)).setText(item.getPhone());
        ((TextView) row.findViewById(R.id.name2)).setText(item.getName2());
        ((TextView) row.findViewById(R.id.email2)).setText(item.getEmail2());
        ((TextView) row.findViewById(R.id.phone2)).setText(item.getPhone2());
        ((TextView) row.findViewById(R.id.name3)).setText(item.getName3());
        ((TextView) row.findViewById(R.id.email3)).setText(item.getEmail3());
        ((TextView) row.findViewById(R.id.phone3)).setText(item.getPhone3());
        return row;
    }
}
