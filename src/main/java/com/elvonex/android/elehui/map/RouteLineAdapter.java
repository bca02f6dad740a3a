/*
 * A list adapter that shows each route line as a row inflated from activity_transit_item, caching
 * that row's text views in a holder stored in the view tag. The Type given at construction
 * decides, for every row, whether the route is cast to DrivingRouteLine and shown with light count
 * and congestion distance, or shown with a duration and distance.
 */
package com.elvonex.android.elehui.map;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.elvonex.android.elehui.R;

import java.util.List;

/**
 * 用于显示 Transit和Driving路线的 Adapter
 */
public class RouteLineAdapter extends BaseAdapter {

	private List<? extends RouteLine> routeLines;
	private LayoutInflater layoutInflater;
	/**
	 * Fixed for the adapter's lifetime; DRIVING_ROUTE requires every element of routeLines to be a
	 * DrivingRouteLine, or the cast in getView throws.
	 */
	private Type mtype;

	public RouteLineAdapter(Context context,
			List<? extends RouteLine> routeLines, Type type) {

		this.routeLines = routeLines;
		this.layoutInflater = LayoutInflater.from(context);

		mtype = type;

	}

	@Override
	public int getCount() {
		return this.routeLines.size();
	}

	/**
	 * Returns the position itself rather than the route, so callers must index routeLines on their
	 * own.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NodeViewHolder nodeViewHolder;
		// A fresh row is inflated and its views looked up once; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_transit_item, null);
			nodeViewHolder = new NodeViewHolder();
			nodeViewHolder.name = (TextView) convertView
					.findViewById(R.id.transitName);
			nodeViewHolder.lightNum = (TextView) convertView
					.findViewById(R.id.lightNum);
			nodeViewHolder.dis = (TextView) convertView
					.findViewById(R.id.dis);
			nodeViewHolder.distance = (TextView) convertView
					.findViewById(R.id.transitDistance);
			convertView.setTag(nodeViewHolder);
		} else {
			nodeViewHolder = (NodeViewHolder) convertView.getTag();
		}

		switch (mtype) {
		case DRIVING_ROUTE:
			DrivingRouteLine drivingRouteLine = (DrivingRouteLine) routeLines
					.get(position);
			Log.e("TAG", "1MAP"+drivingRouteLine.getLightNum());
			Log.e("TAG", "2MAP"+drivingRouteLine.getCongestionDistance());
			Log.e("TAG", "3MAP"+drivingRouteLine.getDistance());
			Log.e("TAG", "4MAP"+drivingRouteLine.getDuration());
			Log.e("TAG", "5MAP"+drivingRouteLine.getTitle());
			Log.e("TAG", "6MAP"+drivingRouteLine.getAllStep());
			Log.e("TAG", "7MAP"+drivingRouteLine.getStarting());
			Log.e("TAG", "8MAP"+drivingRouteLine.getTerminal());
			Log.e("TAG", "9MAP"+drivingRouteLine.getWayPoints());
			nodeViewHolder.name.setText("线路" + (position + 1));
			nodeViewHolder.lightNum.setText("红绿灯数：" + drivingRouteLine.getLightNum());
			// getDistance is in metres and the division truncates, so 2500 shows as 2公里.
			nodeViewHolder.distance.setText(drivingRouteLine.getDistance()
					/ 1000 + "公里");
			nodeViewHolder.dis.setText("拥堵距离为：" + drivingRouteLine.getCongestionDistance()
					+ "米");
			break;
		case TRANSIT_ROUTE:
			nodeViewHolder.name.setText("路线" + (position + 1));
			int time = routeLines.get(position).getDuration();
			// Durations under an hour show minutes only: 1800 s gives 30分钟, while 4500 s gives 1小时
			// and 900 s left over, so 15分钟.
			if (time / 3600 == 0) {
				nodeViewHolder.lightNum.setText("大约需要：" + time / 60 + "分钟");
			}else{
				nodeViewHolder.lightNum.setText("大约需要：" + time / 3600 + "小时" + time % 3600 / 60
						+ "分钟");
			}
			nodeViewHolder.dis.setText(
					"距离大约是：" + routeLines.get(position).getDistance() / 1000
							+ "公里");
			break;
		default:
			break;
		}

		return convertView;
	}

	private class NodeViewHolder {
		private TextView name;
		private TextView lightNum;
		private TextView dis;
		private TextView distance;
	}

	/**
	 * Selects which fields getView fills for each row.
	 */
	public enum Type {
		TRANSIT_ROUTE, DRIVING_ROUTE
	}
}
