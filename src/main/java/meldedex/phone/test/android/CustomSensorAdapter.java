/*
 * Builds each sensor list row from a Sensor_Row: name, icon, test-result image and test date, plus
 * a section title on the first row of each group. What a row shows depends on its position: titles
 * appear at positions 0, 3, 12 and 15, and rows 12 to 14 hide the date and the result image.
 */
package meldedex.phone.test.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
* Classe richiamata che costriusce le celle della lista
*/
public class CustomSensorAdapter extends ArrayAdapter<Sensor_Row> { 

	private LayoutInflater inflater;

	public CustomSensorAdapter(Context ctx, int resourceId, Sensor_Row[] object)


	{

		super(ctx, resourceId, object);
		inflater = LayoutInflater.from(ctx);

	}


	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		

		// A fresh row is inflated on every call and convertView is ignored, so views hidden for
		// one position can't carry over to another. Rows without a title keep the layout's own
		// visibility for sectionName.
		View view = inflater.inflate(R.layout.listview_row_layout, null);



		TextView sectionName = (TextView) view.findViewById(R.id.sectionName);

		// Example: position 12 shows the device section title, and position 13 shows none.
		switch (position) {
		case 0:
			sectionName.setText(R.string.section_internet);
			sectionName.setVisibility(View.VISIBLE);
			break;
		case 3:
			sectionName.setText(R.string.section_features);
			sectionName.setVisibility(View.VISIBLE);
			break;
		case 12:
			sectionName.setText(R.string.section_device);
			sectionName.setVisibility(View.VISIBLE);
			break;
		case 15:
			sectionName.setText(R.string.section_sensor);
			sectionName.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}



		Sensor_Row sensore = getItem(position);


		TextView sensorName = (TextView) view.findViewById(R.id.sensorName);
		sensorName.setText(sensore.getName());
		
		TextView textDate = (TextView) view.findViewById(R.id.textDate);

		// Rows 12 to 14 have no test result, so the date is hidden. Rows whose test image is
		// mod_non_esiste also hide it.
		if(position == 12 || position == 13 || position == 14){
			textDate.setVisibility(View.GONE);
		}else{
			if(sensore.getImageTest()==R.drawable.mod_non_esiste){
				textDate.setVisibility(View.GONE);
			}else{

				// The date is shown after the prefix "Test: ".
				textDate.setText("Test: " + sensore.getDateTest());
			}
		}
		
		ImageView imagerow = (ImageView) view.findViewById(R.id.imageRow);
		imagerow.setBackgroundResource(sensore.getImage());

		ImageView imagerow2 = (ImageView) view.findViewById(R.id.imageRow2);
		// The same positions as the date check; every other row shows getImageTest as its result
		// image.
		if(position == 12 || position == 13 || position == 14){

			imagerow2.setVisibility(View.GONE);
		}else{
		
			imagerow2.setBackgroundResource(sensore.getImageTest());
		}
		
		




		return view;
	}
}
