/*
 * Builds the rating section of a game screen: an average star rating with its number, up to two
 * recent reviews, and a horizontal row of related games. onCreateView wires both lists and reads
 * the game and category IDs from the host activity's intent. It then fills the related row from
 * the game list in the arguments bundle and observes the game's ratings. Each ratings update
 * recomputes the average over all entries and asks UserViewModel for the first two reviewers,
 * adding each review only when its user arrives.
 */
package com.sytenia.lite.win.ui.fragments.RatingFragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.entities.GameRatingEntry;
import com.sytenia.lite.win.entities.User;
import com.sytenia.lite.win.ui.activities.AllRatingActivity.AllRatingActivity;
import com.sytenia.lite.win.ui.activities.ItemDetailActivity;
import com.sytenia.lite.win.ui.dialogs.RatingDialog;
import com.sytenia.lite.win.viewmodels.GameViewModel;
import com.sytenia.lite.win.viewmodels.RatingViewModel;
import com.sytenia.lite.win.viewmodels.UserViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RatingFragment extends Fragment {
    private static final String TAG = "RatingFragment";
    /**
     * Read from the host activity's intent in onCreateView; it keys the ratings query and is the
     * extra passed to both buttons' screens.
     */
    private String gameId;
    /**
     * Category that related games must share; falls back to 3 when the intent has no catId extra.
     */
    private long catId;
    TextView viewAllRating, ratingTv;
    CardView addRatingButton;
    RatingBar ratingBar;
    private RatingAdapter ratingAdapter;
    ItemRelatedAdapter itemRelatedAdapter;
    RatingViewModel ratingViewModel;
    GameViewModel gameViewModel;
    private LottieAnimationView mProgressDialog;
    ShimmerFrameLayout shimmerFrameLayout;
    UserViewModel userViewModel;
    /**
     * Bundle key for the serialized game list, used both to read the arguments and to forward the
     * full list to the next detail screen.
     */
    private String ALL_GAMES_ENTRIES = "allGamesEntries";
    /**
     * Every game passed in the arguments, forwarded unchanged when a related game is clicked.
     */
    ArrayList<AllGamesEntry> allGamesEntries;
    ArrayList<AllGamesEntry> finalList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating, container, false);
        addRatingButton = view.findViewById(R.id.bt_add_rating);
        viewAllRating = view.findViewById(R.id.bt_more_review);
        ratingTv = view.findViewById(R.id.rating_rating_tv);
        ratingBar = view.findViewById(R.id.rating);
        // Shows the Lottie loader, which is hidden again only when the related-game loop below
        // runs at least once.
        showProgressDialog(view);

        shimmerFrameLayout = view.findViewById(R.id.rating_shimmer);
        // The shimmer plays while reviews load, and the average views stay hidden until the first
        // ratings update shows them.
        shimmerFrameLayout.startShimmer();
        ratingTv.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);

        gameViewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        ratingViewModel = ViewModelProviders.of(this).get(RatingViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        ratingAdapter = new RatingAdapter(getContext());
        RecyclerView ratingRv = view.findViewById(R.id.rating_rv);
        ratingRv.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        ratingRv.setLayoutManager(mLayoutManager);
        ratingRv.setAdapter(ratingAdapter);

        itemRelatedAdapter = new ItemRelatedAdapter(getContext());
        RecyclerView relatedRv = view.findViewById(R.id.related_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        relatedRv.setLayoutManager(linearLayoutManager);
        relatedRv.setAdapter(itemRelatedAdapter);

        // gameId and catId come from the host activity's intent, not from the arguments bundle
        // that carries the game list.
        if (getActivity() != null) {
            gameId = getActivity().getIntent().getStringExtra("gameId");
            catId = getActivity().getIntent().getLongExtra("catId", 3);
        }

        allGamesEntries = new ArrayList<>();
        finalList = new ArrayList<>();
        if (getArguments() != null) {
            allGamesEntries = new ArrayList<>();
            allGamesEntries = (ArrayList<AllGamesEntry>) getArguments().getSerializable(ALL_GAMES_ENTRIES);
            for (AllGamesEntry allGamesEntry : allGamesEntries) {
                Collections.shuffle(finalList);
                // A game counts as related when its release value is non-zero, its ID differs from
                // gameId when compared as a string, and its category equals catId. For example,
                // with gameId "12" and catId 3, an entry with ID 12 is skipped, while one with ID
                // 15, category 3 and release 1 is kept.
                if (allGamesEntry.getRelease() != 0 && !gameId.equals(String.valueOf(allGamesEntry.getGame_ID())) && catId == allGamesEntry.getCat_ID()) {
                    finalList.add(allGamesEntry);
                }
                itemRelatedAdapter.submitList(finalList);
                itemRelatedAdapter.notifyDataSetChanged();
                hideProgressDialog();
            }
            // Clicking a related game opens ItemDetailActivity for it. IDs, points, release and ad
            // frequency are sent as strings, and the full game list goes along under
            // ALL_GAMES_ENTRIES.
            itemRelatedAdapter.setOnItemClickListener(new ItemRelatedAdapter.ItemClickListener() {
                @Override
                public void onItemClick(AllGamesEntry clickedItem) {
                    Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
                    intent.putExtra("fragment", "game");
                    intent.putExtra("gameId", "" + clickedItem.getGame_ID());
                    intent.putExtra("gameName", "" + clickedItem.getGame_Name());
                    intent.putExtra("gameImage", clickedItem.getGame_Image());
                    intent.putExtra("gameOrientation", clickedItem.getGame_Orientation());
                    intent.putExtra("gameUrl", clickedItem.getGame_Url());
                    intent.putExtra("catId", clickedItem.getCat_ID());
                    intent.putExtra("categoryName", clickedItem.getCategory_Name());
                    intent.putExtra("gamePoints", String.valueOf(clickedItem.getGame_Points_New()));
                    intent.putExtra("gameRelease", String.valueOf(clickedItem.getRelease()));
                    intent.putExtra("gameDesc", clickedItem.getGame_Description());
                    intent.putExtra("game_adFrequency", String.valueOf(clickedItem.getGame_adFrequency()));
                    intent.putExtra(ALL_GAMES_ENTRIES, allGamesEntries);
                    Log.d(TAG, "onItemClick: " + clickedItem.getGame_Url());
                    // With FLAG_ACTIVITY_CLEAR_TOP, if an ItemDetailActivity is already in the
                    // task, the activities above it are closed, so moving from game to related
                    // game does not keep piling screens on the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        ratingViewModel.getRatingList(gameId).observe(getViewLifecycleOwner(), new Observer<List<GameRatingEntry>>() {
            @Override
            public void onChanged(List<GameRatingEntry> gameRatingEntries) {
                ArrayList<GameRatingEntry> ratingList;
                ratingList = new ArrayList<>();

                // An empty list has no reviewers to wait for, so the shimmer stops here; otherwise
                // it stops when a reviewer's user data arrives.
                if (gameRatingEntries.isEmpty()) {
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                } else {
                    // newest ratings first
                    Collections.sort(gameRatingEntries, new Comparator<GameRatingEntry>() {
                        @Override
                        public int compare(GameRatingEntry o1, GameRatingEntry o2) {
                            return Long.compare(o2.getTime(), o1.getTime());
                        }
                    });
                }

                // Sums every rating, not only the two shown, so the average covers all reviews.
                float ratingBarRating = 0;
                // only the first two ratings are loaded with their user details
                int i = 2;
                for (GameRatingEntry gameRatingEntry : gameRatingEntries) {
                    ratingBarRating += gameRatingEntry.getRating();
                    // --i counts down 1, 0, -1, so the test passes for the first two entries of
                    // the sorted list and fails for the rest.
                    if (--i >= 0) {
                        LiveData<User> userLiveData = userViewModel.getUser(gameRatingEntry.getUserId());
                        // The entry is added when its user arrives, and then the observer removes
                        // itself so the entry is added only once. The list order follows arrival
                        // order, not the sort. ratingList is new on each onChanged call.
                        userLiveData.observe(getViewLifecycleOwner(), new Observer<User>() {
                            @Override
                            public void onChanged(User user) {
                                if (user != null) {
                                    gameRatingEntry.setName(user.getName());
                                    gameRatingEntry.setImage(user.getUserImage());
                                    ratingList.add(gameRatingEntry);
                                    // The same list object is submitted on every arrival, and
                                    // ListAdapter ignores a submit of the list it already holds,
                                    // so notifyDataSetChanged is what makes the new row appear.
                                    ratingAdapter.submitList(ratingList);
                                    ratingAdapter.notifyDataSetChanged();
                                    userLiveData.removeObserver(this);
                                    shimmerFrameLayout.stopShimmer();
                                    shimmerFrameLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }

                // Dividing only when the sum is non-zero keeps an empty list from dividing by
                // zero. For ratings 4, 5 and 3, the sum 12 over 3 entries gives 4.0.
                if (ratingBarRating != 0) {
                    if (getContext() != null) {
                        // The bold font is applied only when a rating exists and the fragment is
                        // still attached, because getContext returns null after detaching.
                        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/poppins_bold.ttf");
                        ratingTv.setTypeface(font);
                    }
                    ratingBarRating = ratingBarRating / gameRatingEntries.size();
                }
                ratingTv.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(ratingBarRating);
                if (ratingBarRating != 0) {
                    // %.1f rounds to one decimal in the default locale, so an average of 4.333
                    // shows as 4.3; a zero sum shows the no-rating text instead.
                    ratingTv.setText(String.format("%.1f", ratingBarRating));
                } else {
                    ratingTv.setText("  No Rating");
                }

            }
        });

        // Both buttons pass only gameId to the screen they open.
        addRatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RatingDialog.class);
                intent.putExtra("gameId", gameId);
                startActivity(intent);
            }
        });

        viewAllRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AllRatingActivity.class);
                intent.putExtra("gameId", gameId);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            finalList = new ArrayList<>();
            finalList = (ArrayList<AllGamesEntry>) getArguments().getSerializable(ALL_GAMES_ENTRIES);
        }
    }

    /**
     * Finds the loader view on the first call and reuses it after that; the view passed in must
     * contain R.id.progressBar.
     */
    public void showProgressDialog(View v) {
        if (mProgressDialog == null) {
            mProgressDialog = (LottieAnimationView) v.findViewById(R.id.progressBar);
        }

        mProgressDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the loader was never looked up or is already hidden.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.getVisibility() == View.VISIBLE) {
            mProgressDialog.setVisibility(View.GONE);
        }
    }
}
