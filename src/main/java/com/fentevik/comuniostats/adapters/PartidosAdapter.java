/*
 * Lists matches as rows showing each team's name, the score and both crests, and handles taps on a
 * row. getView fills a row from the Partido at that position. It fetches both crests through the
 * application's shared ImageLoader, scales them to a fixed height and sets them asynchronously. It
 * shows the "nuevo" label unless the previous list holds, at the same position, an entry naming
 * both teams. setItems replaces both lists together, so the matches and their previous entries
 * stay aligned by index.
 */
package com.fentevik.comuniostats.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.comuniostats.ComStatsApplication;
import com.fentevik.comuniostats.HomeActivity;
import com.fentevik.comuniostats.R;
import com.fentevik.comuniostats.entities.Partido;
import com.fentevik.comuniostats.helpers.TooolsGeneralHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for creating match items. It keeps an arraylist instead of an Array
 * to make it easier to insert new data
 */
public class PartidosAdapter extends BaseAdapter {

    // Typical ViewHolder pattern
    public static class ViewHolder {
        public TextView nombreLocal;
        public TextView resultado;
        public TextView nombreVis;
        public ImageView escudoLocal;
        public ImageView escudoVis;
        public RelativeLayout container;
        public TextView nuevo;
    }

    private LayoutInflater inflater = null;
    private ArrayList<Partido> partidos;
    private ArrayList<String> previousMatches;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Activity act;

    /**
     * Instantiates a PartidosAdapter instance
     * @param act Activity hosting the list
     * @param matches a List of Partido to initialize the list
     * @param previous previously known matches, used to flag new ones
     */
    public PartidosAdapter(Activity act, List<Partido> matches, List<String> previous) {
        // Both lists are copied into the adapter's own ArrayLists, so a caller later clearing or
        // adding to its own lists does not change the rows.
        partidos = new ArrayList<Partido>(matches);
        previousMatches = new ArrayList<String>(previous);
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.act = act;
        // The hosting activity's application must be a ComStatsApplication, or this cast throws
        // ClassCastException. The loader and display options come from it rather than being built
        // per adapter.
        this.imageLoader = ((ComStatsApplication)act.getApplication()).imageLoader;
        this.options = ((ComStatsApplication)act.getApplication()).options;
    }

    @Override
    public int getCount() {
        return partidos.size();
    }

    @Override
    public Partido getItem(int position) {
        return partidos.get(position);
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
            vi = inflater.inflate(R.layout.listitem_partido, parent, false);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) vi.findViewById(R.id.container);
            holder.escudoLocal = (ImageView) vi.findViewById(R.id.escudoLocal);
            holder.escudoVis = (ImageView) vi.findViewById(R.id.escudoVis);
            holder.nombreLocal = (TextView) vi.findViewById(R.id.nombreLocal);
            holder.nombreVis = (TextView) vi.findViewById(R.id.nombreVis);
            holder.resultado = (TextView) vi.findViewById(R.id.resultado);
            holder.nuevo = (TextView) vi.findViewById(R.id.nuevo);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        final Partido partido = partidos.get(position);
        // The previous list may be shorter than the current one (or empty)
        String previo = position < previousMatches.size() ? previousMatches.get(position) : null;
        holder.resultado.setText(partido.first_team.score + "  :  " + partido.second_team.score);
        holder.nombreLocal.setText(partido.first_team.name);
        holder.nombreVis.setText(partido.second_team.name);


        final ImageViewAware escudoLocalAware = new ImageViewAware(holder.escudoLocal, false);
        final ImageViewAware escudoVisAware = new ImageViewAware(holder.escudoVis, false);

        // The listeners below are anonymous classes and can only capture effectively final locals,
        // and holder is reassigned above, hence this final copy.
        final ViewHolder holder1 = holder;


        imageLoader.loadImage("http://www.matchcrests.example/app/images/" +getNombreImage( partido.first_team.name)+ "@2x.png", options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Scales the crest to the height returned for 30 dp while keeping its aspect
                // ratio, using integer division. For example, a 120x100 image with a height of 60
                // becomes (120*60)/100 = 72 pixels wide.
                int newHeight = TooolsGeneralHelper.convertDpToPixel(30,act);
                Bitmap resizedBitmap;
                resizedBitmap = Bitmap.createScaledBitmap(loadedImage, (loadedImage.getWidth()* newHeight)/loadedImage.getHeight() , newHeight, false);
                holder1.escudoLocal.setImageBitmap(resizedBitmap);
            }
        });

        // The away crest follows the same address pattern and the same scaling, but lands in
        // escudoVis.
        imageLoader.loadImage("http://www.matchcrests.example/app/images/" +getNombreImage( partido.second_team.name)+ "@2x.png", new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                int newHeight = TooolsGeneralHelper.convertDpToPixel(30,act);
                Bitmap resizedBitmap;
                resizedBitmap = Bitmap.createScaledBitmap(loadedImage, (loadedImage.getWidth()* newHeight)/loadedImage.getHeight() , newHeight, false);
                holder1.escudoVis.setImageBitmap(resizedBitmap);
            }
        });

        // The tap hands the row position to the activity, which must be a HomeActivity or the cast
        // fails when the row is tapped.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)act).partidoSelected(position);
            }
        });

        // The label shows when there is no previous entry at this index, or when that entry lacks
        // either team name as a substring. For example, a previous entry "Sevilla - Betis" at
        // index 2 hides the label for a match Sevilla vs Betis at index 2. The same match at
        // another index still shows it.
        if ( previousMatches == null || previousMatches.size() <= 0  || previo == null || !previo.contains(partido.first_team.name) || !previo.contains(partido.second_team.name)) {
            holder.nuevo.setVisibility(View.VISIBLE);
        }
        else {
            holder.nuevo.setVisibility(View.GONE);
        }

        return vi;
    }

    /**
     * Rows are never recycled, whatever the number of matches, so a view only ever shows the
     * position it was built for. A crest callback that finishes late therefore lands in a row for
     * the same position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * Builds the crest file name: the team name is lowercased and four accented names are replaced
     * by unaccented forms. For example, "Málaga" becomes "malaga". Any other name comes back only
     * lowercased.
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

    /**
     * Sets items for this adapter clearing the previous ones and add new data.
     * @param matches New matches to show.
     * @param previous Previously known matches.
     */
    public void setItems(List<Partido> matches, List<String> previous) {
        // Both lists are refilled before notifyDataSetChanged, so the redraw it triggers sees
        // matches and previous entries from the same update.
        partidos.clear();
        partidos.addAll(matches);
        previousMatches.clear();
        previousMatches.addAll(previous);
        notifyDataSetChanged();
    }
}
