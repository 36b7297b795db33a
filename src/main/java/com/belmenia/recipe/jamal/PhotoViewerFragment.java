/*
 * Builds one page of the pager. newInstance puts the asset path, title and caption into the
 * arguments, and keeps the caption flag and the bitmap loader as plain fields. onCreateView
 * inflates the page, loads the bitmap through RecipeHelper, registers the photo for the activity's
 * context menu and applies the stored caption state without animation. setCaptionVisible can be
 * called before or after the view exists: it always records the flag, and it touches views only
 * once onCreateView has set titleView.
 */
package com.belmenia.recipe.jamal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the gallery: the photo with its title and caption. */
public class PhotoViewerFragment extends Fragment {
    private RecipeHelper recipeHelper;
    /**
     * The caption state the next onCreateView applies; setCaptionVisible keeps it current even
     * while no view exists.
     */
    private boolean captionVisible;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, RecipeHelper recipeHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("assetPath", assetPath);
        arguments.putString("title", title);
        arguments.putString("caption", caption);
        fragment.setArguments(arguments);
        fragment.captionVisible = captionVisible;
        fragment.recipeHelper = recipeHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        photo.setImageBitmap(recipeHelper.loadAssetBitmap(getArguments().getString("assetPath")));
        // Registered on the activity, so a long press on the photo opens the activity's context
        // menu and the activity handles the item chosen.
        getActivity().registerForContextMenu(photo);
        titleView = view.findViewById(R.id.title);
        titleView.setText(getArguments().getString("title"));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(getArguments().getString("caption"));
        // With animate false, a new page appears already in its state and does not fade in.
        setCaptionVisible(captionVisible, false);
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionVisible(boolean show, boolean animate) {
        captionVisible = show;
        // Before onCreateView both text views are null, so only the flag is kept and the page
        // applies it when it is built.
        if (titleView == null) {
            return;
        }
        for (View view : new View[] {titleView, captionView}) {
            if (animate) {
                // Showing fades alpha from 0 to 1 and hiding fades from 1 to 0, each over 300 ms,
                // for the title and caption alike.
                AlphaAnimation fade = new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
                fade.setDuration(300);
                view.startAnimation(fade);
            }
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
