/*
 * Lists released games in a two-column animated grid and filters them by name as the user types.
 * On view creation it downloads the game catalogue once with OkHttp on an AsyncTask. It keeps only
 * entries with a non-zero release value, stores them in finalList ordered by game ID from highest
 * to lowest, and hands that list to the shared games adapter. The text watcher reads finalList, so
 * typing before the download finishes finds nothing and shows the no-results label. Tapping a game
 * opens the detail activity with the game's fields as extras.
 */
package com.sytenia.lite.win.ui.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.services.core.misc.Utilities;
import com.sytenia.lite.win.R;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.ui.activities.ItemDetailActivity;
import com.sytenia.lite.win.ui.fragments.GameFragment.AllGamesAdapter;
import com.sytenia.lite.win.util.DataUtils;
import com.sytenia.lite.win.util.ToastUtils;
import com.sytenia.lite.win.viewmodels.GameViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SearchFragment extends Fragment {
    private static final String TAG = "SearchFragment";
    RecyclerView searchRv;
    TextView searchTV,noResultsFound;
    AllGamesAdapter allGamesAdapter;
    GameViewModel gameViewModel;
    private OkHttpClient client;
    /**
     * Null until a download succeeds. It is written in onPostExecute and read by the text watcher,
     * both on the main thread.
     */
    ArrayList<AllGamesEntry>finalList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        gameViewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        searchRv = view.findViewById(R.id.searchRv);
        searchTV = view.findViewById(R.id.searchTV);
        noResultsFound = view.findViewById(R.id.no_results_found);
        searchRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets whatever value of the Remote Config key "gameSponsors" is active when
        // this view is created.
        allGamesAdapter = new AllGamesAdapter(getContext(),FirebaseRemoteConfig.getInstance().getString("gameSponsors"));
        // This grid replaces the linear manager set just above, so results show two per row.
        searchRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(allGamesAdapter);
        // With setFirstOnly(false) the 150 ms scale-in plays whenever an item is bound again, not
        // only the first time it appears.
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(150);
        searchRv.setAdapter(animationAdapter);

        searchTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ArrayList<AllGamesEntry> filteredList = new ArrayList<>();
                if (charSequence.toString() != null){
                    searchRv.setVisibility(View.VISIBLE);
                    // Stays true when finalList is null or nothing matches, and that is what
                    // reveals the no-results label below.
                    boolean isEmpty = true;
                    if (finalList != null){
                        for (AllGamesEntry gameEntry : finalList){
                            String newGameName = "" +gameEntry.getGame_Name().toLowerCase();
                            if (newGameName.contains(charSequence.toString().toLowerCase().trim())){
                                noResultsFound.setVisibility(View.GONE);
                                filteredList.add(gameEntry);
                                isEmpty = false;
                            }
                            allGamesAdapter.submitList(filteredList);
                            allGamesAdapter.notifyDataSetChanged();
                        }
                    }
                    if (isEmpty){
                        noResultsFound.setVisibility(View.VISIBLE);
                    }
                }else {
                    searchRv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The catalogue is fetched each time onCreateView runs, so returning to the fragment
        // downloads it again.
        Request.Builder requestBuilder = new Request.Builder()
                .url("https://games-host.example/allgamesv2.html");
        requestBuilder.get();
        Request  request = requestBuilder.build();
        client = new OkHttpClient();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try
                {
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful())
                    {
                        // The unsuccessful response is closed because its body is never read,
                        // which releases the connection.
                        response.close();
                        Utilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection");
                            }
                        });
                        return null;
                    }
                    return response.body().string();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("Something went wrong.Please try again after sometime and make sure you have good internet connection");
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null){
                    ArrayList<AllGamesEntry> allGamesEntries = new ArrayList<>();
                    allGamesEntries.clear();
                    allGamesEntries.addAll(DataUtils.parseGames(s));
                    finalList = new ArrayList<>();
                    for (AllGamesEntry allGamesEntry : allGamesEntries){
                        // Entries with a release value of zero are left out of both the grid and
                        // the search source.
                        if (allGamesEntry.getRelease() != 0) {
                            finalList.add(allGamesEntry);
                            Collections.sort(finalList, new Comparator<AllGamesEntry>() {
                                @Override
                                public int compare(AllGamesEntry accountEntry, AllGamesEntry t1) {
                                    return (int) (t1.getGame_ID() - accountEntry.getGame_ID());
                                }
                            });
                            allGamesAdapter.submitList(finalList);
                            allGamesAdapter.notifyDataSetChanged();
                        }
                    }
                    allGamesAdapter.setOnItemClickListener(new AllGamesAdapter.OnItemClickListener() {
                        @Override
                        public void onGameClick(AllGamesEntry allGamesEntry) {
                            Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
                            intent.putExtra("fragment", "game");
                            // Game ID and name get an empty-string prefix, and points, release and
                            // ad frequency go through String.valueOf, so these extras arrive as
                            // strings. The other fields keep their getter types.
                            intent.putExtra("gameId", "" + allGamesEntry.getGame_ID());
                            intent.putExtra("gameName", "" + allGamesEntry.getGame_Name());
                            intent.putExtra("gameImage", allGamesEntry.getGame_Image());
                            intent.putExtra("gameOrientation", allGamesEntry.getGame_Orientation());
                            intent.putExtra("gameUrl", allGamesEntry.getGame_Url());
                            intent.putExtra("catId", allGamesEntry.getCat_ID());
                            intent.putExtra("categoryName", allGamesEntry.getCategory_Name());
                            intent.putExtra("gamePoints", String.valueOf(allGamesEntry.getGame_Points()));
                            intent.putExtra("gameDesc", allGamesEntry.getGame_Description());
                            intent.putExtra("gameRelease", String.valueOf(allGamesEntry.getRelease()));
                            intent.putExtra("game_adFrequency", String.valueOf(allGamesEntry.getGame_adFrequency()));
                            // If a detail activity is already in the task, the activities above it
                            // are closed instead of stacking another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }else {
                    ToastUtils.showToast("Something went wrong.Please try again after sometime");
                }

            }
        }.execute();
        return view;
    }
}
