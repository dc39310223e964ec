/*
 * Shows one swipeable list row per user, with the user's name and team, on top of the swipe
 * library's BaseSwipeAdapter. The library calls generateView to inflate a row and fillValues to
 * bind it, and the adapter keeps two parallel lists that are read by the same position. Pressing a
 * row's delete button hands that position back to the hosting activity. setItems replaces both
 * lists and refreshes the list.
 */
package com.fentevik.comuniostats.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.fentevik.comuniostats.HomeActivity;
import com.fentevik.comuniostats.R;

import java.util.ArrayList;

public class UsersAdapter extends BaseSwipeAdapter {

	/**
	 * Parallel to equipos: entry i of each list describes the same row, so both lists must stay
	 * the same length.
	 */
	private ArrayList<String> usuarios;
	private ArrayList<String> equipos;
	private Activity act;
	private LayoutInflater inflater = null;

	/**
	 * Copies both lists, so later changes to the caller's lists do not reach the adapter until
	 * setItems is called.
	 */
	public UsersAdapter(Activity act, ArrayList<String> users, ArrayList<String> teams) {
		this.usuarios = new ArrayList<String>(users);
		this.equipos = new ArrayList<String>(teams);
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.act = act;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Names the view inside each row that the swipe library treats as the swipe container.
		return R.id.swipeContainer;
	}

	@Override
	public int getCount() {
		return usuarios.size();
	}

	@Override
	public String getItem(int position) {
		return usuarios.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when rows are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View generateView(int position, ViewGroup parent) {
		return inflater.inflate(R.layout.listitem_user, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// A new holder is built on every bind and is not kept on the view.
		ViewHolder holder = new ViewHolder();
		holder.equipoNombre = ((TextView) convertView.findViewById(R.id.equipoNombre));
		holder.usuarioNombre = ((TextView) convertView.findViewById(R.id.usuarioNombre));
		holder.container = ((RelativeLayout) convertView.findViewById(R.id.container));
		holder.eliminar = ((Button) convertView.findViewById(R.id.eliminar));

		holder.usuarioNombre.setText(usuarios.get(position));
		// Throws if teams is shorter than users, because getCount only follows usuarios.
		holder.equipoNombre.setText(equipos.get(position));
		
		holder.eliminar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((HomeActivity)act).eliminarButtonPressed(position);
			}
		});
	}

	/**
	 * Clears both lists before adding the new data, so the old rows are replaced and not appended
	 * to.
	 */
	public void setItems(ArrayList<String> users, ArrayList<String> teams) {
		usuarios.clear();
		equipos.clear();
		usuarios.addAll(users);
		equipos.addAll(teams);
		notifyDataSetChanged();
	}

    public static class ViewHolder {
        public RelativeLayout container;
        public TextView equipoNombre;
        public TextView usuarioNombre;
        public Button eliminar;
    }
}
