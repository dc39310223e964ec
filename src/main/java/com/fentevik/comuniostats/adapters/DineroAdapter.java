package com.fentevik.comuniostats.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.comuniostats.R;
import com.fentevik.comuniostats.entities.Dinero;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists balances with a white background for zero or positive amounts and a red one for negative
 * amounts.
 */
public class DineroAdapter extends BaseAdapter {

    // Typical ViewHolder pattern
    public static class ViewHolder {
        public TextView equipoNombre;
        public TextView valor;
        public RelativeLayout container;
    }

    private LayoutInflater inflater = null;
    private ArrayList<Dinero> dinero;
    private Activity act;

    /**
     * Instantiates a DineroAdapter instance
     * @param act Activity hosting the list
     * @param data a List of Dinero to initialize the list
     */
    public DineroAdapter(Activity act, List<Dinero> data) {
        // Copies the caller's list, so changes to it don't show until setItems is called.
        dinero = new ArrayList<Dinero>(data);
        // Each adapter inflates its rows with the service of its own activity.
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.act = act;
    }

    @Override
    public int getCount() {
        return dinero.size();
    }

    @Override
    public Dinero getItem(int position) {
        return dinero.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.listitem_dinero, parent, false);
            holder = new ViewHolder();
            holder.equipoNombre = (TextView) vi.findViewById(R.id.equipoNombre);
            holder.valor = (TextView) vi.findViewById(R.id.dinero);
            holder.container = (RelativeLayout) vi.findViewById(R.id.container);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        final Dinero din = dinero.get(position);
        holder.equipoNombre.setText(din.name);
        // The amount is shown exactly as received with the euro sign appended; only the colour
        // uses the parsed number.
        holder.valor.setText(din.money + "€");

        try {
                // Dots are treated as thousands separators: "-1.250.000" parses to -1250000 and
                // gets the red background. If anything else in the text stops it parsing, the
                // exception is logged and the row gets the white background.
                long value =Long.parseLong(din.money.replaceAll("\\.", ""));
                if (value >= 0){
                    holder.container.setBackgroundColor(act.getResources().getColor(R.color.white_trans));
                }
                else {
                    holder.container.setBackgroundColor(act.getResources().getColor(R.color.red_trans));
                }

        }catch (Exception em){
            em.printStackTrace();
            holder.container.setBackgroundColor(act.getResources().getColor(R.color.white_trans));
        }
        return vi;
    }

    /**
     * Sets items for this adapter clearing the previous ones and add new data.
     * @param data New Dinero entries to show.
     */
    public void setItems(List<Dinero> data) {
        dinero.clear();
        dinero.addAll(data);
        notifyDataSetChanged();
    }
}
