/*
 * Keeps detached views in SparseArray piles, one per view type, keyed by position so they can be
 * handed back for reuse. setViewTypeCount must be called before anything else, because it builds
 * the piles that every other method reads. addScrapView and scrapActiveViews fill the piles.
 * getScrapView drains them through retrieveFromScrap. pruneScrapViews then caps each pile at the
 * length of activeViews.
 */
package com.tencent.msdk.ad.view;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;

/**
 * 用于回收视图以被重用
 *
 **/
public class ViewRecycler {

	/**
	 * activeViews and activePositions are parallel arrays: slot i of one belongs with slot i of
	 * the other. Both start empty, so scrapping and pruning do nothing until they hold entries.
	 */
	private View[] activeViews = new View[0];
    private int[] activePositions = new int[0];

    // 视图类型数为1时使用的回收列表
    private SparseArray<View> currentScrapViews;
    /**
     * One pile per view type, indexed by type; currentScrapViews is the same object as element 0.
     */
    private SparseArray<View>[] typedViews;
    private int viewTypeCount;
	
	/**
	 * 设置视图类型数，并为每一种类型创建回收列表
	 * @param viewTypeCount 视图类型数，不能小于1
	 */
	public void setViewTypeCount(int viewTypeCount){
		// At least one pile is needed, because element 0 becomes currentScrapViews.
		if (viewTypeCount < 1){
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		//初始化一个sparse的数组以保存每一个视图类型 
		@SuppressWarnings("unchecked")
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++){
			scrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		// Aliasing pile 0 means single-type lookups and pruning, which walks typedViews, work on
		// the same SparseArray.
		this.currentScrapViews = scrapViews[0];
		this.typedViews = scrapViews;
	}
	
	  protected boolean isValidPosition(int position){
	      return position >= 0;
	  }
	/**
	* 拿到指定位置的视图
	* position：希望得到视图的位置
	* viewType: 视图类型
	*/
	View getScrapView(int position ,int viewType) {
		 // With a single type the viewType argument is ignored; with several, a type outside the
		 // pile range yields null instead of throwing.
		 if (viewTypeCount == 1){
	            return retrieveFromScrap(currentScrapViews, position);
	     } else if (viewType >= 0 && viewType < typedViews.length) {
	          return retrieveFromScrap(typedViews[viewType], position);
	     }
	      return null;
		}
	
	/**
	 * 将一个视图放入再利用行列当中
	 * @param scrap: 放入的视图 
	 * @param position:视图的位置
	 * @param viewType：视图类型
	 */
	@SuppressLint("NewApi")
	void addScrapView(View scrap,int position,int viewType){

        // viewType must lie in [0, viewTypeCount) when several types exist. A second view put at
        // the same position replaces the first.
        if (viewTypeCount == 1){
            currentScrapViews.put(position, scrap);
        } else {
            typedViews[viewType].put(position, scrap);
        }
    }
	
	  /**
	   * 将活动视图移入回收列表，并裁剪多余的回收视图
	   */
	 @SuppressLint("NewApi")
	 void scrapActiveViews() {
	     final View[] activeViews = this.activeViews;
	     final int[] activePositions = this.activePositions;
	     final boolean multipleScraps = viewTypeCount > 1;

	     SparseArray<View> scrapViews = currentScrapViews;
	     final int count = activeViews.length;
	     // Walks the slots from last to first, skipping empty ones. Each slot is cleared before
	     // the position check, so a slot with a negative position is emptied without its view
	     // being kept.
	     for (int i = count - 1; i >= 0; i--) {
	         final View victim = activeViews[i];
	         if (victim != null) {
	             final int whichScrap = activePositions[i];

	             activeViews[i] = null;
	             activePositions[i] = -1;

	             if (!isValidPosition(whichScrap)) {
	                 continue;
	             }

	             if (multipleScraps) {
	                 scrapViews = typedViews[whichScrap];
	             }

	             // The view is filed under its slot index i, not under its stored position.
	             scrapViews.put(i, victim);
	         }
	     }

	     // Trimming runs after every scrap pass so the piles cannot grow past the number of active
	     // slots.
	     pruneScrapViews();
	 }
	 
	 private void pruneScrapViews() {
	     // Example: with 3 active slots and a pile of 5 views, extras is 2 and two entries are
	     // removed; a pile of 3 or fewer is left alone.
	     final int maxViews = activeViews.length;
	     final int viewTypeCount = this.viewTypeCount;
	     final SparseArray<View>[] scrapViews = typedViews;
	     for (int i = 0; i < viewTypeCount; ++i) {
	         final SparseArray<View> scrapPile = scrapViews[i];
	         int size = scrapPile.size();
	         final int extras = size - maxViews;
	         // size now indexes the last entry, so removal works down from the highest keys: size
	         // 5 and extras 2 remove index 4, then index 3.
	         size--;
	         for (int j = 0; j < extras; j++) {
	             scrapPile.remove(scrapPile.keyAt(size--));
	         }
	     }
	 }
	 
	    
    /**
     * Prefers the view stored for the exact position, otherwise gives up the entry with the
     * highest key, removing whichever it returns; an empty pile gives null.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i=0; i<size; i++) {
                // Linear scan of keys in ascending order.
                int key = scrapViews.keyAt(i);
                View view = scrapViews.get(key);
                if (key == position) {
                    scrapViews.remove(key);
                    return view;
                }
            }
            // 没有对应位置的视图时，取出最后一个回收视图
            size = size - 1;
            View view = scrapViews.valueAt(size);
            scrapViews.remove(scrapViews.keyAt(size));
            return view;
        } else {
            return null;
        }
    }
	
}
