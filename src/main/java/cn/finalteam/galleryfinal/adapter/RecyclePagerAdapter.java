package cn.finalteam.galleryfinal.adapter;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that reuses page views: a destroyed page's view goes into a pile for its view
 * type, and the next page of that type gets it back as convertView.
 */
public abstract class RecyclePagerAdapter extends PagerAdapter {
    /**
     * View type for positions whose views are not recycled.
     */
    static final int NO_VIEW_TYPE = -1;
    private final RecycleBin recycleBin;

    public RecyclePagerAdapter() {
        this(new RecycleBin());
    }

    RecyclePagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // This calls the overridable getViewTypeCount() from the constructor, so an override runs
        // before subclass fields are set and must not rely on them. A result below 1 throws here.
        this.recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views move to scrap before the pager is told to re-query, so they can be reused
        // when pages are rebuilt.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup collection, int position) {
        int viewType = getItemViewType(position);
        View view = null;
        // NO_VIEW_TYPE pages bypass the bin and always get a null convertView.
        if (viewType != NO_VIEW_TYPE) {
            View scrapView = recycleBin.getScrapView(position, viewType);
            view = getView(position, scrapView, collection);
        }
        else {
            view = getView(position, null, collection);
        }
        // The view itself is the page key returned to the pager; isViewFromObject relies on that
        // identity.
        collection.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
        // getItemViewType(position) must give the same answer here as at instantiation, or the
        // view is filed under a type it was not built for.
        int viewType = getItemViewType(position);
        if(viewType != NO_VIEW_TYPE){
            recycleBin.addScrapView((View) view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     *
     * @return Count of different types of views which can be retrieved by
     * {@link #getView(int, android.view.View, android.view.ViewGroup)}
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * <p>
     * Get the type of View specified by <code>position</code>.
     * </p>
     *
     * @param position
     *            The position of the item within the adapter's data set whose view type we want.
     * @return An integer representing the type of View. Two views should share the same type if one can
     *         be converted to the other in {@link #getView(int, android.view.View, android.view.ViewGroup)}.
     * @see #getViewTypeCount()
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     *
     * @param position Pager position
     * @param convertView View recycled or null.
     * @param container the parent that this view will eventually be attached to
     * @return A Pager view corresponding to the data at {@code position}.
     */
    public abstract View getView(final int position, final View convertView, final ViewGroup container);


    /**
     * Keeps scrapped page views for reuse, one pile per view type. */
    public static class RecycleBin {
        private SparseArray<View>[] scrapViews;
        private int viewTypeCount;
        private SparseArray<View> currentScrapViews;

        private View[] activeViews = new View[0];
        private int[] activeViewTypes = new int[0];

        /**
         * Replaces every pile, so any scrap already held is dropped. The count must be at least 1.
         */
        public void setViewTypeCount(int viewTypeCount) {
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }
            //noinspection unchecked
            SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
            for (int i = 0; i < viewTypeCount; i++) {
                scrapViews[i] = new SparseArray<View>();
            }
            this.viewTypeCount = viewTypeCount;
            // With a single type, pile 0 is used directly and the type argument is ignored.
            currentScrapViews = scrapViews[0];
            this.scrapViews = scrapViews;
        }

        protected boolean shouldRecycleViewType(int viewType) {
            return viewType >= 0;
        }

        View getScrapView(int position, int type) {
            if (viewTypeCount == 1) {
                return retrieveFromScrap(currentScrapViews, position);
            } else if (type >= 0 && type < scrapViews.length) {
                return retrieveFromScrap(scrapViews[type], position);
            }
            return null;
        }

        void addScrapView(View scrap, int position, int viewType) {
            if (viewTypeCount == 1) {
                currentScrapViews.put(position, scrap);
            } else {
                // The type must be within 0..viewTypeCount-1; anything else throws
                // ArrayIndexOutOfBoundsException.
                scrapViews[viewType].put(position, scrap);
            }

            // setAccessibilityDelegate exists from API 14. Clearing it stops a reused view from
            // carrying the old page's delegate.
            if (Build.VERSION.SDK_INT >= 14) {
                scrap.setAccessibilityDelegate(null);
            }
        }

        void scrapActiveViews() {
            final View[] activeViews = this.activeViews;
            final int[] activeViewTypes = this.activeViewTypes;
            final boolean multipleScraps = viewTypeCount > 1;

            SparseArray<View> scrapViews = currentScrapViews;
            final int count = activeViews.length;
            // The pile key is the slot index i, and a view already stored under that key is
            // replaced.
            for (int i = count - 1; i >= 0; i--) {
                final View victim = activeViews[i];
                if (victim != null) {
                    final int whichScrap = activeViewTypes[i];
                    activeViews[i] = null;
                    // -1 marks the slot as empty.
                    activeViewTypes[i] = -1;

                    if (!shouldRecycleViewType(whichScrap)) {
                        continue;
                    }

                    if (multipleScraps) {
                        scrapViews = this.scrapViews[whichScrap];
                    }

                    scrapViews.put(i, victim);

                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        // Clear accessibility delegate -- if it exists -- for disappearing views.
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
            pruneScrapViews();
        }

        /**
         * Trims each pile to at most activeViews.length entries, dropping the highest keys first.
         * For example, keys {0,2,5,7} with 2 active slots give extras = 2, so keys 7 and 5 are
         * removed. With no active slots, every pile is emptied.
         */
        private void pruneScrapViews() {
            final int maxViews = activeViews.length;
            final int viewTypeCount = this.viewTypeCount;
            final SparseArray<View>[] scrapViews = this.scrapViews;
            for (int i = 0; i < viewTypeCount; ++i) {
                final SparseArray<View> scrapPile = scrapViews[i];
                int size = scrapPile.size();
                final int extras = size - maxViews;
                size--;
                for (int j = 0; j < extras; j++) {
                    scrapPile.remove(scrapPile.keyAt(size--));
                }
            }
        }

        /**
         * Removes and returns the scrap view stored for the given position. If there is none,
         * the last scrap view is taken instead.
         *
         * @param scrapViews The {@link android.util.SparseArray} containing the scrap views that
         *                   may be reused.
         * @param position The position the view number.
         * @return A scrap view, or null if there are no scrap views.
         */
        static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
            final int size = scrapViews.size();
            if (size > 0) {
                // See if we still have a view for this position or ID.
                for (int i = 0; i < size; i++) {
                    final int fromPosition = scrapViews.keyAt(i);
                    final View view = scrapViews.get(position);
                    if (fromPosition == position) {
                        scrapViews.remove(position);
                        return view;
                    }
                }

                // Failing that, take the last scrap view
                final int index = size - 1;
                final View r = scrapViews.valueAt(index);
                scrapViews.remove(scrapViews.keyAt(index));
                return r;
            }
            return null;
        }

    }

}
