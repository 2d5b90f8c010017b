/*
 * Caches drawables by string id in memory through soft references, so the garbage collector may
 * reclaim an image when memory runs low. The map is wrapped with Collections.synchronizedMap, so
 * each single call on it is synchronized.
 */
package com.ixdefen.mfmuser;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCacheBack {
    private Map<String, SoftReference<BitmapDrawable>> cache=
            Collections.synchronizedMap(new HashMap<String, SoftReference<BitmapDrawable>>());

    public BitmapDrawable get(String id){
        // Returns null both for an unknown id and for an entry whose drawable has been reclaimed.
        // A reclaimed entry stays in the map until it is replaced or clear is called.
        if(!cache.containsKey(id))
            return null;
        SoftReference<BitmapDrawable> ref=cache.get(id);
        return ref.get();
    }


    public void put(String id, BitmapDrawable bitmap) {

        // Putting the same id again replaces the earlier reference.
        cache.put(id, new SoftReference<BitmapDrawable>(bitmap));
    }

    public void clear() {
        cache.clear();
    }
}
