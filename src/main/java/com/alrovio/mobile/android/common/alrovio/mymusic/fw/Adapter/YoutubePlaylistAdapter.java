package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.ImageLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ClipYoutube;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

/**
 * Provide views to RecyclerView with data from mDataSet.
 */
public class YoutubePlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CustomAdapter";
    private final ImageLoader imageLoader;
    AdapterPlaylistType playlistType;
    OnClickYoutubePlaylistListener onClickYoutubePlaylistListener;
    private ArrayList<ClipYoutube> mDataSet;

    /**
     * Initialize the dataset of the Adapter
     *
     * @param dataSet list of clips containing the data to populate views to be used
     *                by RecyclerView
     */
    public YoutubePlaylistAdapter(ArrayList<ClipYoutube> dataSet, OnClickYoutubePlaylistListener onClickYoutubePlaylistListener) {
        this.onClickYoutubePlaylistListener = onClickYoutubePlaylistListener;
        mDataSet = dataSet;
        imageLoader = AppController.getInstance().getImageLoader();
    }

    public void setPlaylistType(AdapterPlaylistType playlistType) {
        this.playlistType = playlistType;
    }

    @Override
    public int getItemViewType(int position) {
        // One flag covers every row, so all rows share one view type: 0 for PlayList and 1 for
        // anything else, including a null type.
        return playlistType == AdapterPlaylistType.PlayList ? 0 : 1;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_youtube_list, viewGroup, false);

            holder = new ViewHolderPlaylist(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_genre, viewGroup, false);

            holder = new ViewHolderGenre(v);
        }


        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        // Splits "Artist - Song" style titles. If there is no hyphen it tries the en dash; for
        // example "A – B" gives title "A" and description "B".
        String[] title = mDataSet.get(position).getTitle().split("-");

        if(title.length == 1) {
            title = mDataSet.get(position).getTitle().split("–");
        }


        if (getItemViewType(position) == 0) {
            ViewHolderPlaylist viewHolderPlaylist = (ViewHolderPlaylist) viewHolder;
            // split always returns at least one element for a non-empty title, but a title made
            // only of separators gives an empty array, so this falls back to a placeholder.
            if (title.length > 0) {
                viewHolderPlaylist.txtTitle.setText(title[0].trim());
            } else
                viewHolderPlaylist.txtTitle.setText("Undefinded");

            if (title.length > 1) {
                viewHolderPlaylist.txtDesc.setText(title[1].trim());
            } else
                viewHolderPlaylist.txtDesc.setText("-");


            // Uses the same placeholder while loading and on error; a recycled row shows it until
            // the new image arrives, and cancels its earlier request so that image cannot land here.
            if (viewHolderPlaylist.imageContainer != null) {
                viewHolderPlaylist.imageContainer.cancelRequest();
            }
            viewHolderPlaylist.imageContainer = imageLoader.get(mDataSet.get(position).getThumbnail(), ImageLoader.getImageListener(viewHolderPlaylist.image, R.drawable.wrapper_album_cover_thumb, R.drawable.wrapper_album_cover_thumb));

        } else {
            ViewHolderGenre viewHolderGenre = (ViewHolderGenre) viewHolder;

            if (title.length > 0) {
                viewHolderGenre.txtTitle.setText(title[0].trim());
            } else
                viewHolderGenre.txtTitle.setText("Undefinded");


        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public enum AdapterPlaylistType {
        PlayList, Genres
    }

    public interface OnClickYoutubePlaylistListener {
        void onClickGenreItem(String playlistId, String title);

        void onClickYoutubeItem(String playlistId, String thumbnail);
    }


    class ViewHolderPlaylist extends RecyclerView.ViewHolder {

        @InjectView(R.id.image)
        ImageView image;
        @InjectView(R.id.txtTitle)
        TextView txtTitle;
        @InjectView(R.id.txtDesc)
        TextView txtDesc;
        ImageLoader.ImageContainer imageContainer;

        ViewHolderPlaylist(View view) {
            super(view);

            // Define click listener for the ViewHolder's View.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION (-1) while a row is being removed or
                    // rebound; such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onClickYoutubePlaylistListener.onClickYoutubeItem(mDataSet.get(getAdapterPosition()).getId(), mDataSet.get(getAdapterPosition()).getThumbnail());

                }
            });
            // Binds the annotated fields after the click listener is set; the listener only reads
            // the data set, not the fields.
            ButterKnife.inject(this, view);
        }


    }

    class ViewHolderGenre extends RecyclerView.ViewHolder {

        @InjectView(R.id.txtTitle)
        TextView txtTitle;

        ViewHolderGenre(View view) {
            super(view);
            // Define click listener for the ViewHolder's View.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onClickYoutubePlaylistListener.onClickGenreItem(mDataSet.get(getAdapterPosition()).getId(), mDataSet.get(getAdapterPosition()).getTitle());

                }
            });
            ButterKnife.inject(this, view);
        }


    }
}
