/*
 * Feeds a pager with two pages titled from tabs, "Jornadas" and "Total". Each page is a new
 * FragmentPuntosPagerAdapter built from the page index and the users map given at construction.
 */
package com.fentevik.comuniostats.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentevik.comuniostats.entities.Comunidad;

import java.util.ArrayList;
import java.util.Map;

public class FragmentPuntosAdapter extends FragmentStatePagerAdapter {

    protected Activity ctx = null;
    public ArrayList<String> tabs;
    private Map<String,Comunidad.User> users;

    public FragmentPuntosAdapter(Activity act, FragmentManager supportFragmentManager, Map<String, Comunidad.User> usuarios) {
        super(supportFragmentManager);
        ctx=act;
        users= usuarios;
        tabs= new ArrayList<String>();

        tabs.add("Jornadas");
        tabs.add("Total");

    }



    @Override
    public Fragment getItem(int i) {
        // The framework calls this when a page has to be built. Index 0 becomes the per-round list
        // and any other index the total list.
        return FragmentPuntosPagerAdapter.newInstance(i,users);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position);
    }
}
