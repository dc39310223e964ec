/*
 * Lists a match's players side by side, with row i pairing the i-th home player with the i-th away
 * player. getCount uses the longer of the two lists, and getView hides whichever side has no
 * player at that index. Each shown side gets its name, position code and points, and the position
 * button's background comes from the code through setBackground. Rows past index 10 get a grey
 * container and the rest a white one.
 */
package com.fentevik.comuniostats.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.comuniostats.R;
import com.fentevik.comuniostats.entities.Partido;

import java.util.ArrayList;
import java.util.List;

public class PuntosAdapter extends BaseAdapter {




    public static class ViewHolder {
        public TextView nombreLocal;
        public TextView puntosLocal;
        public TextView nombreVis;
        public TextView puntosVis;
        public Button posLocal;
        public Button posVis;
        public LinearLayout container;
    }

    private LayoutInflater inflater = null;
    private ArrayList<Partido.Team.Player> jugadoresLocales;
    private ArrayList<Partido.Team.Player> jugadoresVisitantes;
    private Activity act;

    /**
     * Instantiates a PuntosAdapter instance
     *
     * @param act Activity hosting the list
     * @param locales players of the home team
     * @param visitantes players of the away team
     */
    public PuntosAdapter(Activity act, List<Partido.Team.Player> locales, List<Partido.Team.Player> visitantes) {
        // Copies of the two lists are held, so later changes to the caller's lists do not alter
        // the rows.
        jugadoresLocales = new ArrayList<Partido.Team.Player>(locales);
        jugadoresVisitantes = new ArrayList<Partido.Team.Player>(visitantes);
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.act = act;
    }

    @Override
    public int getCount() {
        // The row count is the larger list size. For example, 11 home and 13 away players give 13
        // rows, and rows 11 and 12 show only the away side.
        return jugadoresLocales.size() > jugadoresVisitantes.size() ? jugadoresLocales.size() : jugadoresVisitantes.size();
    }

    @Override
    public Partido getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.listitem_puntos, parent, false);
            holder = new ViewHolder();
            holder.puntosLocal = (TextView) vi.findViewById(R.id.puntosLocal);
            holder.puntosVis = (TextView) vi.findViewById(R.id.puntosVis);
            holder.posLocal = (Button) vi.findViewById(R.id.positionLocal);
            holder.posVis = (Button) vi.findViewById(R.id.positionVis);
            holder.nombreLocal = (TextView) vi.findViewById(R.id.nombreLocal);
            holder.nombreVis = (TextView) vi.findViewById(R.id.nombreVis);
            holder.container = (LinearLayout) vi.findViewById(R.id.listitem_puntos_container);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }


        Partido.Team.Player local = null;
        Partido.Team.Player visitante = null;

        // A side with fewer players than the position leaves its variable null, which selects the
        // hidden branch below.
        if ( jugadoresLocales != null && jugadoresLocales.size() > position){
            local = jugadoresLocales.get(position);
        }
        if (jugadoresVisitantes != null && jugadoresVisitantes.size() > position) {
            visitante = jugadoresVisitantes.get(position);
        }

        /* -------- Locales ---------*/
        if (local != null){
            // Visibility is set in both branches because rows are recycled. A row that hid a side
            // for a short list must show it again when reused.
            holder.nombreLocal.setVisibility(View.VISIBLE);
            holder.posLocal.setVisibility(View.VISIBLE);
            holder.puntosLocal.setVisibility(View.VISIBLE);

            holder.nombreLocal.setText(local.playerName);
            holder.posLocal.setText(local.playerPosition);
            holder.puntosLocal.setText(local.playerPoints);
            // Codes PT, DF, MC and DC/DL each pick a drawable. Any other code leaves the button's
            // current background as it is.
            if (local.playerPosition.equals("PT")){
                setBackground(holder.posLocal,R.drawable.portero);
            }
            else if (local.playerPosition.equals("DF")){
                setBackground(holder.posLocal,R.drawable.defensa);
            }
            else if (local.playerPosition.equals("MC")){
                setBackground(holder.posLocal,R.drawable.centrocampista);
            }
            else if (local.playerPosition.equals("DC") || local.playerPosition.equals("DL")){
                setBackground(holder.posLocal,R.drawable.delantero);
            }
        }
        else {
            // With no player on this side, the three views collapse so the row shows only the
            // other team.
            holder.nombreLocal.setVisibility(View.GONE);
            holder.posLocal.setVisibility(View.GONE);
            holder.puntosLocal.setVisibility(View.GONE);
        }


        /* -------- Visitantes ---------*/
        if (visitante != null){
            holder.nombreVis.setVisibility(View.VISIBLE);
            holder.posVis.setVisibility(View.VISIBLE);
            holder.puntosVis.setVisibility(View.VISIBLE);

            holder.nombreVis.setText(visitante.playerName);
            holder.posVis.setText(visitante.playerPosition);
            holder.puntosVis.setText(visitante.playerPoints);
            if (visitante.playerPosition.equals("PT")){
                setBackground(holder.posVis,R.drawable.portero);
            }
            else if (visitante.playerPosition.equals("DF")){
                setBackground(holder.posVis, R.drawable.defensa);
            }
            else if (visitante.playerPosition.equals("MC")){
                setBackground(holder.posVis,R.drawable.centrocampista);
            }
            else if (visitante.playerPosition.equals("DC") || visitante.playerPosition.equals("DL")){
                setBackground(holder.posVis,R.drawable.delantero);
            }
        }
        else {
            holder.nombreVis.setVisibility(View.GONE);
            holder.posVis.setVisibility(View.GONE);
            holder.puntosVis.setVisibility(View.GONE);

        }

        // Positions 0 to 10, the first eleven rows, are white. From index 11 on the container is
        // dark grey. For example, a 14-player list greys rows 11 to 13.
        if (position > 10){
            holder.container.setBackgroundColor(act.getResources().getColor(android.R.color.darker_gray));
        }
        else {
            holder.container.setBackgroundColor(act.getResources().getColor(android.R.color.white));

        }



        return vi;
    }


    @SuppressLint("NewApi")
    private void setBackground(Button btn,int drID){
        // setBackground only exists from API 16, so older devices go through
        // setBackgroundDrawable. The NewApi suppression above covers the newer call.
        if (Build.VERSION.SDK_INT < 16) {
            btn.setBackgroundDrawable(act.getResources().getDrawable(
                    drID));
        } else {
            btn.setBackground(act.getResources().getDrawable(drID));
        }
    }

    /**
     * Lowercases a name and swaps four accented names for plain ones. Any other name comes back
     * only lowercased.
     */
    private String getNombreImage(String name){
        String result = name.toLowerCase();
        if (result.equals("almería")) {
            result ="almeria";
        }
        else if (result.equals("málaga")) {
            result ="malaga";
        }
        else if (result.equals("córdoba")) {
            result ="cordoba";
        }
        else if (result.equals("atlético")) {
            result ="atletico";
        }

        return result;
    }
}
