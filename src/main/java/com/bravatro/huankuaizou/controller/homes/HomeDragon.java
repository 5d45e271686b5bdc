/*
 * Shows a vertical recycler of eleven entries, where positions 0 and 1 use an unlocked item layout
 * and later positions use a locked layout. render fills the adapter's list with "1" to "11" and
 * refreshes it. Both view holders work out their number, text and assets image from the adapter
 * position alone, not from the list contents.
 */
package com.bravatro.huankuaizou.controller.homes;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.helper.HSystem;
import com.android.base.view.RecyclerView;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.controller.base.HomeBase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeDragon extends HomeBase {

    public RecyclerView vRecycler;
    public List<String> list;

    public static HomeDragon nevv(Home home) {
        HomeDragon f = new HomeDragon();
        f.home = home;
        return f;
    }

    @Override
    public int layoutId() {
        return R.layout.home_dragon;
    }

    @Override
    public int viewId() {
        return R.id.home_dragon;
    }

    @Override
    public void onInit() {
        super.onInit();

        getSwipeBackLayout().setEnableGesture(false);
        vRecycler = findView(recyclerId());
        vRecycler.beLinearV();
        vRecycler
                .setRefreshMore(() -> vRecycler.setRefreshingMore(false))
                .setAdapter(new RecyclerView.Adapter(list = new ArrayList<>(),
                        (g, t) -> new ViewHolderLock(g, R.layout.home_dragon_lock_item)) {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup g, int type) {
                        if (type == 0) {
                            return createViewHolder((g1, t1) -> new ViewHolder(g1, R.layout.home_dragon_item), g, type);
                        }
                        return super.onCreateViewHolder(g, type);
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // Positions 0 and 1 give type 0 (unlocked), and every later position gives
                        // type 1 (locked).
                        return position <= 1 ? 0 : 1;
                    }
                });

        render();
    }

    public void pullRefresh() {
        // Only scrolls to the top and finds the recycler again if it is missing; the data is not
        // reloaded.
        scrollToTop();
        if (vRecycler == null) {
            vRecycler = findView(recyclerId());
        }
    }

    private synchronized void render() {
        // Cleared first so that repeated calls still leave exactly eleven items.
        list.clear();
        for (int i = 1; i <= 11; i++) {
            list.add(String.valueOf(i));
        }
        vRecycler.adapter().notifyDataSetChanged();
    }

    private void scrollToTop() {
        if (vRecycler != null) {
            vRecycler.scrollToPosition(0);
        }
    }

    public int recyclerId() {
        return R.id.recycler;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView vImage;
        public TextView vName;
        public TextView vNum;

        public ViewHolder(ViewGroup g, int layoutId) {
            super(g, layoutId);
        }

        @Override
        public void onBind(int position) {
            String imagePrefix = "dragon/";
            // Position 0 gets the first name and position 1 the second. The label is position + 1,
            // and the image is assets "dragon/1.webp" or "dragon/2.webp".
            if (position == 0) {
                vName.setText("婴儿龙");
            } else {
                vName.setText("少儿龙");
            }
            vNum.setText(String.valueOf(position + 1));
            vImage.setImageBitmap(HSystem.getImageFromAssetsFile(imagePrefix + (position + 1) + ".webp"));

        }

        @Override
        public void onCreate() {
            vImage = findView(R.id.dragon_avatar);
            vName = findView(R.id.dragon_name);
            vNum = findView(R.id.num);
        }
    }

    public class ViewHolderLock extends RecyclerView.ViewHolder {
        public ImageView vImage;
        public TextView vNum;
        public TextView vArticleNeeds;

        public ViewHolderLock(ViewGroup g, int layoutId) {
            super(g, layoutId);
        }

        @Override
        public void onBind(int position) {
            String imagePrefix = "dragon/";
            vNum.setText(String.valueOf(position + 1));
            // Shifted by one for the article count and image. At position 2 the label is 3, the
            // text needs 10 articles and the image is "dragon/3.webp". At position 10 the label is
            // 11, it needs 90 and the image is "dragon/11.webp".
            position -= 1;
            vArticleNeeds.setText(MessageFormat.format("阅读{0}篇文章解锁", 10 * position));
            vImage.setImageBitmap(HSystem.getImageFromAssetsFile(imagePrefix + (position + 2) + ".webp"));

        }

        @Override
        public void onCreate() {
            vImage = findView(R.id.dragon_avatar);
            vNum = findView(R.id.num);
            vArticleNeeds = findView(R.id.article_needs);
        }
    }
}
