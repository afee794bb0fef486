/*
 * An adapter for Sensor_Row lists that reuses recycled row views. getView hands off to
 * getViewOptimize, which inflates a row only when no recycled view is given and keeps its name and
 * icon views in a ViewHolder stored as the view's tag. Only the name and icon are filled here; the
 * date, section title and result image are not set.
 */
package meldedex.phone.test.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomSensorAdapterOptimized extends ArrayAdapter<Sensor_Row> { 
	
	public CustomSensorAdapterOptimized(Context ctx, int resourceId, List<Sensor_Row> object)
	{
		super(ctx, resourceId, object);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		return getViewOptimize(position, convertView, parent);
		

	}

	 // reuses recycled row views through a ViewHolder
	 public View getViewOptimize(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewholder;
	        View vi = convertView;
	        // convertView is null when there is no row to recycle. Otherwise its tag is the
	        // ViewHolder stored at first inflation, so findViewById runs once per row view.
	        if (vi == null) {
	        	vi = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_row_layout, null);
	        	viewholder = new ViewHolder();
	            viewholder.sensorName = (TextView) vi.findViewById(R.id.sensorName);
	            viewholder.imagerow = (ImageView) vi.findViewById(R.id.imageRow);
	            
	            vi.setTag(viewholder); 
	        } else {
	            viewholder = (ViewHolder) vi.getTag();
	        }
	        
	        // Row data is read fresh on every call, while the holder's views may last have shown
	        // another position.
	        Sensor_Row sensore = getItem(position);	        	
			
	        if(position ==1){
	        	TextView sectorName = (TextView) vi.findViewById(R.id.sectionName);
	        	sectorName.setVisibility(1);
	        }
			            
	        viewholder.sensorName.setText(sensore.getName());
	        viewholder.imagerow.setBackgroundResource(sensore.getImage());
			
	        return vi;
	    }
	 /**
	  * Holds the looked-up views of one row, one instance per inflated view.
	  */
	 private class ViewHolder {
	        public TextView sensorName;
			public ImageView imagerow;
	        
	    }

	 
}
