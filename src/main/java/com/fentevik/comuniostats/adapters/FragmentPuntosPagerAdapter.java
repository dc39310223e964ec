/*
 * Shows one ranking page of users: page 0 ranks each user's puntos and any other page ranks the
 * general total, both highest first. newInstance stores the page index and the users map in the
 * fragment arguments. onCreateView reads them back, builds JornadasData rows through
 * obtainJornadasData or obtainTotalData, and binds them to a MiEquipoJornadasTotalAdapter. Both
 * builders read the static usuarios field, so newInstance or onCreateView must have set it before
 * either builder runs.
 */
package com.fentevik.comuniostats.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentevik.comuniostats.R;
import com.fentevik.comuniostats.entities.Comunidad;
import com.fentevik.comuniostats.entities.JornadasData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class FragmentPuntosPagerAdapter extends Fragment{
    private static final String KEY_POSITION = "position";
    private ListView jornadasTotalListView;
    private MiEquipoJornadasTotalAdapter jornadasTotalAdapter;
    private float bmpH;
    private float draggableH;
    private static final String KEY_USERS = "users";
    /**
     * Static, so every instance shares the map from the most recent newInstance call or view
     * creation. The map is also in the arguments bundle, from which onCreateView takes it, so a
     * fragment rebuilt by the framework in a fresh process lists the same users.
     */
    private static Map<String, Comunidad.User> usuarios;


    static FragmentPuntosPagerAdapter newInstance(int position,Map<String,Comunidad.User> users) {

        FragmentPuntosPagerAdapter frag = new FragmentPuntosPagerAdapter();
        Bundle b = new Bundle();
        usuarios = users;
        // The page index and the users are kept in the arguments, so they survive recreation.
        b.putInt(KEY_POSITION, position);
        // The cast requires the map handed in to actually be Serializable, for example a HashMap;
        // any other map type throws ClassCastException here.
        b.putSerializable(KEY_USERS, (Serializable) users);
        frag.setArguments(b);
        return frag;
    }

    static String getTitle(Context ctxt, int position) {
        return usuarios.get(position).name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.puntos_page, container, false);
        // Overwrites the shared static map with this fragment's own copy, so the builders called
        // below read the users this page was created for.
        usuarios = (Map<String, Comunidad.User>) getArguments().getSerializable(KEY_USERS);


        jornadasTotalListView = (ListView) result.findViewById(R.id.jornadas_total_listview);

        switch(getArguments().getInt(KEY_POSITION)) {
            case 0:
                // Jornadas

                if (jornadasTotalAdapter == null) {
                    jornadasTotalAdapter = new MiEquipoJornadasTotalAdapter(getActivity(), obtainJornadasData());
                }else{
                    jornadasTotalAdapter.setItems(obtainJornadasData());
                }

                jornadasTotalListView.setAdapter(jornadasTotalAdapter);

                break;
            default:
                // Jornadas Total
                if (jornadasTotalAdapter == null) {
                    jornadasTotalAdapter = new MiEquipoJornadasTotalAdapter(getActivity(), obtainTotalData());
                }else{
                    jornadasTotalAdapter.setItems(obtainTotalData());
                }

                jornadasTotalListView.setAdapter(jornadasTotalAdapter);
                break;
        }

        return(result);
    }

    /**
     * One row per user, made from name, jug and puntos. The map's iteration order does not matter
     * because the list is sorted afterwards. For example, puntos "12", "30" and "7" end up in the
     * order 30, 12, 7.
     */
    private ArrayList<JornadasData> obtainJornadasData(){
        ArrayList<JornadasData> jornadasData = new ArrayList<JornadasData>();

        for (String key : usuarios.keySet()) {
            Comunidad.User usuario = usuarios.get(key);
            jornadasData.add(new JornadasData(usuario.name, usuario.jug, usuario.puntos));
        }

        // Orders higher points first, equal points as equal. Both values must parse as int;
        // otherwise the exception is logged and the comparison returns -1.
        Collections.sort(jornadasData,new Comparator<JornadasData>() {
            @Override
            public int compare(JornadasData lhs, JornadasData rhs) {
                int returnValue =-1;
                try {
                    int lPtos = Integer.parseInt(lhs.getPuntos());
                    int rPtos = Integer.parseInt(rhs.getPuntos());
                    returnValue = lPtos < rPtos  ? 1 : lPtos > rPtos ? -1 : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return returnValue;
            }
        });


        return jornadasData;

    }
    /**
     * Same as obtainJornadasData, but the points column is each user's general total, and it is
     * sorted the same way, highest first.
     */
    private ArrayList<JornadasData> obtainTotalData(){
        ArrayList<JornadasData> jornadasData = new ArrayList<JornadasData>();

        for (String key : usuarios.keySet()) {
            Comunidad.User usuario = usuarios.get(key);
            jornadasData.add(new JornadasData(usuario.name, usuario.jug, usuario.general));
        }

        Collections.sort(jornadasData,new Comparator<JornadasData>() {
            @Override
            public int compare(JornadasData lhs, JornadasData rhs) {
                int returnValue =-1;
                try {
                    int lPtos = Integer.parseInt(lhs.getPuntos());
                    int rPtos = Integer.parseInt(rhs.getPuntos());
                    returnValue = lPtos < rPtos  ? 1 : lPtos > rPtos ? -1 : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return returnValue;
            }
        });

        return jornadasData;

    }

}
