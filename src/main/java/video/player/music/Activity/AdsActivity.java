/*
 * Shows promoted apps in two three-column grids: the first six entries go in a top grid, the rest
 * in a main grid, and each tile opens that app's store page. The ads come from the shared
 * Application.adsResponse when an earlier visit already loaded it. Otherwise they come from an
 * asynchronous request, and the result is stored there for later visits. Both adapters read the
 * activity's topAdsList and gridAdsList fields each time they count or bind, so the lists must be
 * filled before a new adapter is set. A loading overlay covers the screen until the data or a
 * failure arrives.
 */
package video.player.music.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ads.SpaceItemDecoration;

import api.ApiService;
import api.RetrofitClient;

import java.util.ArrayList;

import model.AdItem;
import model.ArticleList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import video.player.music.Application;
import video.player.music.R;

public class AdsActivity extends AppCompatActivity {

    /**
     * Holds the ads after the sixth, shown in the main grid. A fresh list is made each time the
     * data is split, and AdsGridAdapter reads it for both its count and its binding.
     */
    public ArrayList<AdItem> gridAdsList = new ArrayList<>();
    /**
     * Holds at most the first six ads, which TopAdsAdapter shows in the top grid.
     */
    public ArrayList<AdItem> topAdsList = new ArrayList<>();
    public RecyclerView recyclerView;
    public RecyclerView topRecyclerView;
    /**
     * Overlay shown while ads load. It is hidden once the cached path runs or the request returns,
     * whether that succeeded or failed.
     */
    public RelativeLayout loadingLayout;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Puts the full-screen flag on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        recyclerView = findViewById(R.id.recycleview);
        topRecyclerView = findViewById(R.id.recycleview_top);
        backButton = findViewById(R.id.iv_back);

        loadingLayout = findViewById(R.id.rl_loading);

        // Both grids use three columns with 8 units of spacing from SpaceItemDecoration, and
        // nested scrolling is turned off for each.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 3));
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        this.recyclerView.setNestedScrollingEnabled(false);

        topRecyclerView.setHasFixedSize(true);
        topRecyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 3));
        topRecyclerView.addItemDecoration(new SpaceItemDecoration(8));
        topRecyclerView.setNestedScrollingEnabled(false);
        // Cached path: a response stored by an earlier load is reused and no request is made.
        if (Application.adsResponse != null) {
            try {
                gridAdsList = new ArrayList<>();
                topAdsList = new ArrayList<>();

                // The first six ads go to the top list, the rest to the grid
                for (int i = 0; i < Application.adsResponse.ads.size(); i++) {
                    // With 10 ads, indexes 0 to 5 fill the top list and 6 to 9 the grid. With 4
                    // ads, the grid list stays empty and its grid shows nothing.
                    if (i < 6) {
                        topAdsList.add(Application.adsResponse.ads.get(i));
                    } else {
                        gridAdsList.add(Application.adsResponse.ads.get(i));
                    }
                }

                this.recyclerView.setAdapter(new AdsGridAdapter());
                topRecyclerView.setAdapter(new TopAdsAdapter());

            } catch (Exception e) {
                // Any error while splitting, such as a null ads list, is only logged. The overlay
                // is still hidden just below.
                e.printStackTrace();
            }
            // Hidden even when splitting failed, so a bad cached response does not leave the
            // screen covered.
            loadingLayout.setVisibility(View.GONE);

            try {
                this.recyclerView.setAdapter(new AdsGridAdapter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Network path: the request is queued and answered later on a callback. Meanwhile
            // onCreate goes on and sets adapters over the still-empty lists.
            ApiService apiService = RetrofitClient.getClient().create(ApiService.class);

            // The argument passed is the app's own package name. The parsed ArticleList becomes
            // the shared cache.
            Call<ArticleList> call = apiService.getArticles("video.player.music");
            call.enqueue(new Callback<ArticleList>() {
                @Override
                public void onResponse(Call<ArticleList> call, Response<ArticleList> response) {
                    try {
                        gridAdsList = new ArrayList<>();
                        topAdsList = new ArrayList<>();
// here assign repsonse data to Application resposne variable
                        Application.adsResponse = response.body();

                        // If the body is null, reading its ads throws inside the try. The error is
                        // logged, the overlay still hides and the grids stay empty. The null is
                        // also left in Application.adsResponse, so the next visit requests again.
                        for (int i = 0; i < Application.adsResponse.ads.size(); i++) {
                            if (i < 6) {
                                topAdsList.add(Application.adsResponse.ads.get(i));
                            } else {
                                gridAdsList.add(Application.adsResponse.ads.get(i));
                            }
                        }

                        // New adapters are set here because the ones set in onCreate were never
                        // told the lists changed. Setting an adapter makes each grid redraw from
                        // the new lists.
                        recyclerView.setAdapter(new AdsGridAdapter());
                        topRecyclerView.setAdapter(new TopAdsAdapter());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs both after success and after a failed split, so the overlay is hidden
                    // once the response has been handled.
                    loadingLayout.setVisibility(View.GONE);

                    try {
                        recyclerView.setAdapter(new AdsGridAdapter());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ArticleList> call, Throwable t) {
                    // On a network failure, only the message is printed and the overlay hidden.
                    // The cache stays null, so opening the screen again retries.
                    System.out.println(" ====>>>>> " + t.getMessage());
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }

        // The empty click handler makes the overlay clickable, so it takes taps meant for the
        // grids underneath while it shows.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Runs at once on both paths. On the cached path the lists are already split; on the
        // network path they are still empty until the callback replaces these adapters.
        recyclerView.setAdapter(new AdsGridAdapter());
        topRecyclerView.setAdapter(new TopAdsAdapter());
        backButton.setOnClickListener(view -> finish());
    }
    /**
     * Adapter for the top grid: inflates item_ads for each tile and binds its icon, name and tap
     * action from topAdsList.
     */
    public class TopAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public TopAdsAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new TopAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TopAdViewHolder myViewHolder = (TopAdViewHolder) viewHolder;
            // The position is below getItemCount, which is topAdsList.size(), so the lookup stays
            // within the list the adapter counted.
            AdItem ad = topAdsList.get(position);
            // Glide loads the icon from ad.imageUrl and keeps both the source and the resized
            // image in its disk cache, so later visits need not download it again.
            Glide.with(getApplicationContext()).load(ad.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(myViewHolder.icon);

            myViewHolder.name.setText(ad.appName);
            // A new listener is set on each bind because a recycled view would otherwise keep the
            // previous item's listener. The captured ad makes the tap open this item's page by its
            // packageName.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW on the store details address lets the system choose a store app
                    // or a browser to show it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ad.packageName)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return topAdsList.size();
        }

        public class TopAdViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public TopAdViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.iv_image);
                name = view.findViewById(R.id.tv_appname);
            }
        }
    }
    /**
     * Works like TopAdsAdapter but over gridAdsList, and uses the same item_ads layout.
     */
    public class AdsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public AdsGridAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new GridAdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GridAdViewHolder myViewHolder = (GridAdViewHolder) viewHolder;
            // The position is bounded by gridAdsList.size() from getItemCount.
            AdItem ad = gridAdsList.get(position);
            Glide.with(getApplicationContext()).load(ad.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(myViewHolder.icon);

            myViewHolder.name.setText(ad.appName);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ad.packageName)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return gridAdsList.size();
        }

        public class GridAdViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public GridAdViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.tv_appname);
                icon = view.findViewById(R.id.iv_image);
            }
        }
    }
}
