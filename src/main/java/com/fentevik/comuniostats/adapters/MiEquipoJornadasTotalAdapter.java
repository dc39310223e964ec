package com.fentevik.comuniostats.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.comuniostats.HomeActivity;
import com.fentevik.comuniostats.R;
import com.fentevik.comuniostats.entities.JornadasData;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for the jornadas/total points items. It keeps an arraylist instead of an Array
 * to make it easier to insert new data
 */
public class MiEquipoJornadasTotalAdapter extends BaseAdapter {

    // Typical ViewHolder pattern
    public static class ViewHolder {
        public TextView nombreEquipo;
        public RelativeLayout container;
        public TextView puntos;
        public TextView hanJugado;
    }

    private LayoutInflater inflater = null;
    private ArrayList<JornadasData> jornadas;
    private Activity act;

    /**
     * Instantiates a MiEquipoJornadasTotalAdapter instance
     * @param ac Activity hosting the list
     * @param data a List of JornadasData to initialize the list
     */
    public MiEquipoJornadasTotalAdapter(Activity ac, ArrayList<JornadasData> data) {
        // Copies the caller's list. setItems later replaces the contents of this copy in place.
        jornadas = new ArrayList<JornadasData>(data);
        // Each instance inflates its rows with the service of its own activity.
        inflater = (LayoutInflater) ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        act = ac;
    }

    @Override
    public int getCount() {
        return jornadas.size();
    }

    @Override
    public JornadasData getItem(int position) {
        return jornadas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.listitem_jornadas_total, parent, false);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) vi.findViewById(R.id.container);
            holder.hanJugado = (TextView) vi.findViewById(R.id.hanJugado);
            holder.nombreEquipo = (TextView) vi.findViewById(R.id.equipoNombre);
            holder.puntos = (TextView) vi.findViewById(R.id.puntosTextView);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // For getJugados() of 5 the row reads "5 han jugado".
        holder.hanJugado.setText(jornadas.get(position).getJugados() + " han jugado");
        holder.puntos.setText(jornadas.get(position).getPuntos());
        holder.nombreEquipo.setText(jornadas.get(position).getNombreEquipo());
        // A fresh listener is set on every bind, so a recycled row reports its current position.
        // The host must be a HomeActivity, or the click throws ClassCastException. The activity
        // receives the adapter's own list, not a copy, so a later setItems changes what it holds.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)act).jornadaTotalUserSelected(position,jornadas);
            }
        });



        return vi;
    }

    /**
     * Sets items for this adapter clearing the previous ones and add new data.
     * @param data New JornadasData entries to show.
     */
    public void setItems(List<JornadasData> data) {
        jornadas.clear();
        jornadas.addAll(data);
        notifyDataSetChanged();
    }
}
