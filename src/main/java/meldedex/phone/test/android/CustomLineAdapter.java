/*
 * Builds list rows from SingleRow items, putting each item's left text in txt_left and its right
 * text in txt_right.
 */
package meldedex.phone.test.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import meldedex.util.SingleRow;

import java.util.ArrayList;

public class CustomLineAdapter extends ArrayAdapter<SingleRow> {

	private LayoutInflater inflater;



    public CustomLineAdapter(Context ctx, int resourceId, ArrayList<SingleRow> objects) {
        super(ctx, resourceId, objects);
        inflater = LayoutInflater.from(ctx);



    }


    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

    	 // A new row_layout is inflated on every call and convertView is not used, so no row
    	 // carries state over from an earlier one.
    	 View view = inflater.inflate(R.layout.row_layout, null);
         TextView txtsinistra = (TextView) view.findViewById(R.id.txt_left);
         TextView txtdestra = (TextView) view.findViewById(R.id.txt_right);

         // The element at this position in the list passed to the constructor.
         SingleRow row = getItem(position);
         txtsinistra.setText(row.getSinistra());
         txtdestra.setText(row.getDestra());
         return view;


    }
    
}
